/*
 * Maps a shop type between a tb_shop_type row and memory and exposes it through IShopType for
 * selection lists. The Cursor constructor reads id and name, the BaseDao overrides give what an
 * insert needs, and the icon URL is built from the id.
 */
package com.ww.bean;

import android.database.Cursor;

/**
 * Shop type, row of tb_shop_type.
 */
public class ShopTypeBean extends BaseDao implements IShopType {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;

    /**
     * Neither read from the cursor nor inserted, so selection lives only in memory and starts
     * false on each load.
     */
    private boolean check = false;

    public ShopTypeBean() {
        super();
    }

    public ShopTypeBean(Cursor cursor) {
        super();
        id = cursor.getString(cursor.getColumnIndex("id"));
        name = cursor.getString(cursor.getColumnIndex("name"));
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean isCheck() {
        return check;
    }

    @Override
    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public String getImgUrl() {
        // Appends "/images/config/shopType/<id>.png" to the fixed base, e.g. id "3" ends in
        // "shopType/3.png".
        return String.format("%1$s/images/config/shopType/%2$s.png", "https://api.shop.example/", id);
    }

    @Override
    public String getTabname() {
        return "tb_shop_type";
    }

    @Override
    public String getParams() {
        return "(`id`, `name`)";
    }

    @Override
    public String[] getInsertValues() {
        // Order must match getParams: id, then name.
        return new String[]{id, name};
    }
}
