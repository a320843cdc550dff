/*
 * Holds one postal address, built from a cursor row, a prize record, explicit fields or the
 * no-argument constructor. Through the BaseDao overrides getTabname, getParams and
 * getInsertValues, it describes how it is stored in tb_address. Each set of insert values is
 * tagged with the current user's id. Equality and hashing rest on id alone.
 */
package com.ww.bean;

import android.database.Cursor;
import android.text.TextUtils;

import com.fenrolor.wishplus.persion.BaseApplication;

public class AddressBean extends BaseDao {
    private static final long serialVersionUID = 6808316428775653495L;
    private String id;
    private String name;
    private String ids_config_city;
    private String post;
    private String address;
    private String mobile;
    private String is_default;
    private String created;
    private String citys;// 地址
    /**
     * UI selection state only; it is not part of the insert values.
     */
    private boolean selected;// 是否选中

    public AddressBean() {
        super();
    }

    /**
     * Copies the prize's person_name into name. id, is_default and created stay null.
     */
    public AddressBean(PrizeBean bean) {
        super();
        this.name = bean.getPerson_name();
        this.post = bean.getPost();
        this.ids_config_city = bean.getIds_config_city();
        this.address = bean.getAddress();
        this.mobile = bean.getMobile();
        this.citys = bean.getCitys();
    }

    /**
     * The cursor must expose every column read here; each value is read as a string.
     */
    public AddressBean(Cursor cursor) {
        super();

        id = cursor.getString(cursor.getColumnIndex("id"));
        name = cursor.getString(cursor.getColumnIndex("name"));
        ids_config_city = cursor.getString(cursor.getColumnIndex("ids_config_city"));
        post = cursor.getString(cursor.getColumnIndex("post"));
        address = cursor.getString(cursor.getColumnIndex("address"));
        mobile = cursor.getString(cursor.getColumnIndex("mobile"));
        is_default = cursor.getString(cursor.getColumnIndex("is_default"));
        created = cursor.getString(cursor.getColumnIndex("created"));
        citys = cursor.getString(cursor.getColumnIndex("citys"));
    }

    public AddressBean(String name, String ids_config_city, String post, String address, String mobile, String citys) {
        super();
        this.name = name;
        this.ids_config_city = ids_config_city;
        this.post = post;
        this.address = address;
        this.mobile = mobile;
        this.citys = citys;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getCitys() {
        // Turns null into an empty string, so neither the insert values nor getAddressDetal carry
        // null for citys.
        return TextUtils.isEmpty(citys) ? "" : citys;
    }

    public void setCitys(String citys) {
        this.citys = citys;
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

    public String getIds_config_city() {
        return ids_config_city;
    }

    public void setIds_config_city(String ids_config_city) {
        this.ids_config_city = ids_config_city;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public boolean isDef() {
        // Only the exact string 1 marks the default address; null or any other value gives false.
        return "1".equals(is_default);
    }

    /**
     * 获取详细地址
     *
     * @return
     */
    public String getAddressDetal() {
        // Joins region and street with a space, e.g. citys 北京 and address 某路1号 give 北京 某路1号.
        return String.format("%1$s %2$s", getCitys(), getAddress());
    }

    @Override
    public String getParams() {
        // The column order here must match getInsertValues position by position, ending with uid.
        return "(`id`, `name`, `ids_config_city`, `post`, `address`, `mobile`, `is_default`, `created`, `citys`, `uid`)";
    }

    @Override
    public String getTabname() {
        return "tb_address";
    }

    @Override
    public String[] getInsertValues() {
        return new String[]{id, name, ids_config_city, post, address, mobile, is_default, created, getCitys(), getUid()};
    }

    public String getUid() {
        String uid = "";
        try {
            // Any exception during the current-user lookup leaves uid empty, so the row is written
            // with an empty uid and the call does not fail.
            uid = BaseApplication.getInstance().getUser_2().getId();
        } catch (Exception e) {
        }

        return uid;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash uses id only, consistent with equals. Two beans with a null id both hash to 31
        // and compare equal.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AddressBean other = (AddressBean) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

}
