/*
 * Models one shop event type (id, name, colour) that can be loaded from a database cursor and
 * written back through BaseDao's table name, column list and value array. The type's live action
 * type and online flag are not stored here. They are looked up by id in the shared
 * BaseApplication.EVENT_TYPE map on each call, and defaults apply when the id is absent. A styled
 * label is built lazily and cached per instance.
 */
package com.ww.bean;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableString;
import android.text.TextUtils;

import com.fenrolor.wishplus.persion.BaseApplication;
import com.ww.util.APPUtils;

public class ShopEventTypeBean extends BaseDao implements
IShopType {
    private String id;
    private String name;
    private String color;

    private boolean check = false;

    private SpannableString spannableString;

    public ShopEventTypeBean() {

    }

    /**
     * The cursor must expose columns named id, name and color; it is read at its current row, and
     * the caller positions it.
     */
    public ShopEventTypeBean(Cursor cursor) {
        id = cursor.getString(cursor.getColumnIndex("id"));
        name = cursor.getString(cursor.getColumnIndex("name"));
        color = cursor.getString(cursor.getColumnIndex("color"));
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

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Built once on first call, then reused. Later changes to name or color, or a different ctx,
     * do not rebuild it.
     */
    public SpannableString getSpannableString(Context ctx) {
        if (spannableString == null) {
            spannableString = APPUtils.getSpannableString(ctx, name, color);
        }
        return spannableString;
    }

    /**
     * Falls back to "3" when the map has no entry for this id or the entry's action type is null
     * or empty.
     */
    public String getStatus() {
        ShopEventTypeStatus status = getTypeStatus();
        String statusType = "";
        if (status != null) {
            statusType = status.getActionType();
        }
        if (TextUtils.isEmpty(statusType)) {
            statusType = "3";
        }
        return statusType;
    }

    /**
     * An id missing from the status map counts as offline.
     */
    public boolean isOnline() {
        boolean online = false;
        ShopEventTypeStatus status = getTypeStatus();
        if (status != null) {
            online = status.isOnline();
        }
        return online;
    }

    /**
     * Reads the shared static map on every call, so results follow updates to that map; it returns
     * null for unknown ids.
     */
    public ShopEventTypeStatus getTypeStatus() {
        return BaseApplication.EVENT_TYPE.get(id);
    }

    @Override
    public String getTabname() {
        return "tb_shop_event_type";
    }

    @Override
    public String getParams() {
        return "(`id`, `name`, `color`)";
    }

    /**
     * Values must stay in the same order as the columns in getParams: id, name, color.
     */
    @Override
    public String[] getInsertValues() {
        return new String[] { id, name, color };
    }

    @Override
    public String getImgUrl() {
        return String.format("%1$s/images/config/shopEventType/%2$s.png",
                "https://api.shop.example/", id);
    }

    @Override
    public String toString() {
        return "ShopEventTypeBean [id=" + id + ", name=" + name + ", color="
                + color + ", check=" + check + "]";
    }

    /**
     * Copies fields by hand instead of calling super.clone. The cached spannableString is shared
     * with the copy, not rebuilt.
     */
    @Override
    public ShopEventTypeBean clone() {
        ShopEventTypeBean bean = new ShopEventTypeBean();
        bean.id = this.id;
        bean.check = this.check;
        bean.color = this.color;
        bean.name = this.name;
        bean.spannableString = this.spannableString;
        return bean;
    }

}
