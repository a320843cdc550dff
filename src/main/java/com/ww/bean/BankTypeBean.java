/*
 * Describes one bank type read from or written to tb_bank_type. It derives a display group label
 * from is_usually and an icon address from its id.
 */
package com.ww.bean;

import android.database.Cursor;

public class BankTypeBean extends BaseDao {
    private static final long serialVersionUID = -3042798952452959914L;
    private String id;
    private String name;
    private String is_usually;

    public BankTypeBean() {
        super();
    }

    public BankTypeBean(Cursor cursor) {
        this.id = cursor.getString(cursor.getColumnIndex("id"));
        this.name = cursor.getString(cursor.getColumnIndex("name"));
        this.is_usually = cursor.getString(cursor.getColumnIndex("is_usually"));
    }

    /**
     * 只展示在常用银行：“常用银行” /其它银行：“其它银行”
     *
     * @return
     */
    public String getTagName() {
        // Only the string 1 in is_usually gives 常用银行; null or any other value gives 其它银行.
        return "1".equals(is_usually) ? "常用银行" : "其它银行";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIs_usually() {
        return is_usually;
    }

    public void setIs_usually(String is_usually) {
        this.is_usually = is_usually;
    }

    public String getImgUrl() {
        // The icon path is the id plus .png under a fixed images/config/bankType folder, so id 3
        // ends in bankType/3.png.
        return String.format("%1$s/images/config/bankType/%2$s.png", "https://api.service.example/", id);
    }

    @Override
    public String getTabname() {
        return "tb_bank_type";
    }

    @Override
    public String getParams() {
        return "(`id`, `name`, `is_usually`)";
    }

    @Override
    public String[] getInsertValues() {
        // The order matches the columns listed in getParams.
        return new String[]{id, name, is_usually};
    }
}
