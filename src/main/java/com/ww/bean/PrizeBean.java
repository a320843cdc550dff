/*
 * Models one prize a user won: its id, name, image OSS key, win time and worth, plus the delivery
 * fields filled in once it is claimed (recipient, postcode, city ids and names, address, mobile
 * and delivery order). The image is exposed only as a URL built from the key, and the cash flag
 * only as a boolean. Equality and hashing rest on id alone, so collections treat two beans with
 * the same id as one prize. It is Serializable so it can be passed between screens.
 */
package com.ww.bean;

import com.ww.alioss.AliOss;

import java.io.Serializable;

/**
 * A prize won in a draw, with the delivery details once it has been claimed.
 */
public class PrizeBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String oss_key;
    private String created;
    private String worth;
    private String delivery_order;
    private String is_cash_award;// 1 现金奖
    private String person_name;
    private String post;
    private String ids_config_city;
    private String citys;
    private String address;
    private String mobile;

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

    public void setOss_key(String oss_key) {
        this.oss_key = oss_key;
    }

    /**
     * Resolves the OSS key to a URL on every call; the key itself is never exposed.
     */
    public String getImgUrl() {
        return AliOss.getObjectUrl(oss_key);
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getWorth() {
        return worth;
    }

    public void setWorth(String worth) {
        this.worth = worth;
    }

    public String getDelivery_order() {
        return delivery_order;
    }

    public void setDelivery_order(String delivery_order) {
        this.delivery_order = delivery_order;
    }

    public void setIs_cash_award(String is_cash_award) {
        this.is_cash_award = is_cash_award;
    }

    /**
     * Only the exact string "1" counts, so null, "0" or any other value gives false.
     */
    public boolean isCashAward() {
        return "1".equals(is_cash_award);
    }

    public String getPerson_name() {
        return person_name;
    }

    public void setPerson_name(String person_name) {
        this.person_name = person_name;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getIds_config_city() {
        return ids_config_city;
    }

    public void setIds_config_city(String ids_config_city) {
        this.ids_config_city = ids_config_city;
    }

    public String getCitys() {
        return citys;
    }

    public void setCitys(String citys) {
        this.citys = citys;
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

    /**
     * Uses id alone, matching equals; a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Two beans are equal when they are of exactly the same class and their ids match, even if
     * names or delivery details differ; two null ids also count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        PrizeBean other = (PrizeBean) obj;
        return id == null ? other.id == null : id.equals(other.id);
    }
}
