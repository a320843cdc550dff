/*
 * Home banner record. getImgUrl turns the stored OSS key into a URL through AliOss. Equality
 * compares all six fields as strings while the hash uses only id, which stays consistent because
 * equal items always share an id.
 */
package com.ww.bean;

import android.text.TextUtils;

import com.ww.alioss.AliOss;

/**
 * A home banner. type "1" event (shop_event_type "1" short, "2" long), "2" web page at access_url,
 * "3" prize package; id_resource is the event or package id. Equal when every field is equal, so an
 * unchanged banner list keeps the pager.
 */
public class HomeBannerItem {
    private String id;
    private String type;
    private String shop_event_type;
    private String id_resource;
    private String access_url;
    /**
     * Only the key is stored; getImgUrl builds the URL on every call.
     */
    private String oss_key;

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShop_event_type() {
        return shop_event_type;
    }

    public void setShop_event_type(String shop_event_type) {
        this.shop_event_type = shop_event_type;
    }

    public String getId_resource() {
        return id_resource;
    }

    public void setId_resource(String id_resource) {
        this.id_resource = id_resource;
    }

    /**
     * The getter is named getAccessUrl, while the setter is setAccess_url.
     */
    public String getAccessUrl() {
        return access_url;
    }

    public void setAccess_url(String access_url) {
        this.access_url = access_url;
    }

    public void setOss_key(String oss_key) {
        this.oss_key = oss_key;
    }

    public String getImgUrl() {
        return AliOss.getObjectUrl(oss_key);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        HomeBannerItem o = (HomeBannerItem) obj;
        // TextUtils.equals counts two nulls as equal, so fields that are missing on both items
        // still match.
        return TextUtils.equals(id, o.id) && TextUtils.equals(type, o.type)
                && TextUtils.equals(shop_event_type, o.shop_event_type) && TextUtils.equals(id_resource, o.id_resource)
                && TextUtils.equals(access_url, o.access_url) && TextUtils.equals(oss_key, o.oss_key);
    }
}
