/*
 * Carries one shop's fields as the strings the server sends, including counts and flags, so
 * callers convert them before doing arithmetic. Two derived getters turn the favorite flag into a
 * boolean and the cover key into an object URL through AliOss. Apart from those two, every method
 * is a plain getter or setter.
 */
package com.ww.bean;

import com.ww.alioss.AliOss;

public class ShopBean {
    
    /**
     * Every field stays null until its setter runs; no default values are assigned.
     */
    private String id;
    private String id_config_shop_type;
    private String id_shop_type;
    private String cover_oss_key;
    private String name;
    private String summary;
    private String mobile;
    /**
     * Counts are kept as text, so "12" is not a number here, and summing or comparing them needs
     * an explicit parse by the caller.
     */
    private String event_count;
    private String join_count;
    private String winning_count;
    private String event_str;
    private String created;
    private String store_count;
    /**
     * Read by isFavorite; only the exact string "1" means favorited.
     */
    private String is_favorite;
    private String favorite_count;
    
    public String getId_shop_type() {
        return id_shop_type;
    }

    public void setId_shop_type(String id_shop_type) {
        this.id_shop_type = id_shop_type;
    }

    public String getCover_oss_key() {
        return cover_oss_key;
    }

    public void setCover_oss_key(String cover_oss_key) {
        this.cover_oss_key = cover_oss_key;
    }

    public String getEvent_str() {
        return event_str;
    }

    public void setEvent_str(String event_str) {
        this.event_str = event_str;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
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

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getId_config_shop_type() {
        return id_config_shop_type;
    }

    public void setId_config_shop_type(String id_config_shop_type) {
        this.id_config_shop_type = id_config_shop_type;
    }

    public String getFavorite_count() {
        return favorite_count;
    }

    public void setFavorite_count(String favorite_count) {
        this.favorite_count = favorite_count;
    }

    public String getStore_count() {
        return store_count;
    }

    public void setStore_count(String store_count) {
        this.store_count = store_count;
    }

    public String getEvent_count() {
        return event_count;
    }

    public void setEvent_count(String event_count) {
        this.event_count = event_count;
    }

    public String getJoin_count() {
        return join_count;
    }

    public void setJoin_count(String join_count) {
        this.join_count = join_count;
    }

    public String getWinning_count() {
        return winning_count;
    }

    public void setWinning_count(String winning_count) {
        this.winning_count = winning_count;
    }

    public String getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(String is_favorite) {
        this.is_favorite = is_favorite;
    }

    /**
     * Matches only the exact string "1"; null, "0", " 1" or "true" all give false. Because the
     * literal is the receiver, a null field returns false.
     */
    public boolean isFavorite(){
        return "1".equals(is_favorite);
    }

    /**
     * Builds the URL anew on every call from the current cover_oss_key, with no caching, so a
     * later setCover_oss_key shows up on the next call.
     */
    public String getBannerUrl() {
        return AliOss.getObjectUrl(cover_oss_key);
    }

}
