/*
 * Long event record filled through setters. Its type bean is looked up in the local database
 * through the BaseApplication singleton, and its cover key is turned into a URL through AliOss.
 * All other fields are returned as stored.
 */
package com.ww.bean;

import com.fenrolor.wishplus.persion.BaseApplication;
import com.ww.alioss.AliOss;

import java.util.List;

/**
 * A promotion (long) event. Types 101/102/103 carry an ad (ad_images or resource) with a question,
 * 301 a WeChat public account.
 */
public class LongEventBean {
    /**
     * Type id such as "101" or "301", the same keys as BaseApplication.EVENT_TYPE.
     */
    private String id_config_shop_event_type;
    private String name;
    private String cover_oss_key;
    private List<ShopImgBean> event_images;
    /**
     * The join count, start and end dates are kept as strings and not parsed.
     */
    private String join_count;
    private String dt_start;
    private String dt_end;
    private String summary;
    private String share_url;
    private String wechat_public_name;
    /**
     * Kept as given; unlike the cover key, no URL is built here.
     */
    private List<String> ad_images;
    private String resource;
    private String question;

    public void setId_config_shop_event_type(String id_config_shop_event_type) {
        this.id_config_shop_event_type = id_config_shop_event_type;
    }

    public ShopEventTypeBean getEventTypeBean() {
        // Queries the local database on every call with no caching, and needs the application's
        // onCreate to have run.
        return BaseApplication.getInstance().getShopEventTypeBean(id_config_shop_event_type);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCover_oss_key(String cover_oss_key) {
        this.cover_oss_key = cover_oss_key;
    }

    /**
     * The cover key is converted to a URL on each call.
     */
    public String getBannerUrl() {
        return AliOss.getObjectUrl(cover_oss_key);
    }

    public List<ShopImgBean> getEvent_images() {
        return event_images;
    }

    public void setEvent_images(List<ShopImgBean> event_images) {
        this.event_images = event_images;
    }

    public String getJoin_count() {
        return join_count;
    }

    public void setJoin_count(String join_count) {
        this.join_count = join_count;
    }

    public String getDt_start() {
        return dt_start;
    }

    public void setDt_start(String dt_start) {
        this.dt_start = dt_start;
    }

    public String getDt_end() {
        return dt_end;
    }

    public void setDt_end(String dt_end) {
        this.dt_end = dt_end;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * The getter is named getShareUrl, while the setter is setShare_url.
     */
    public String getShareUrl() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getWechat_public_name() {
        return wechat_public_name;
    }

    public void setWechat_public_name(String wechat_public_name) {
        this.wechat_public_name = wechat_public_name;
    }

    public List<String> getAd_images() {
        return ad_images;
    }

    public void setAd_images(List<String> ad_images) {
        this.ad_images = ad_images;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
