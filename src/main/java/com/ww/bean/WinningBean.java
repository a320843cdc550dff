/*
 * Holds one winning record for display: when it was won, the prize, shop and event names, and,
 * when it comes from a package's list, the winner's nick, mobile and avatar key. Fields are plain
 * strings with no checks; only the image goes through a conversion.
 */
package com.ww.bean;

import com.ww.alioss.AliOss;

/**
 * A winning record: the prize, where it was won and, in a package's list, the winner.
 */
public class WinningBean {
    private String created;
    private String prize_name;
    private String shop_name;
    private String event_name;
    private String oss_key;
    private String nick;
    private String mobile;

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getPrize_name() {
        return prize_name;
    }

    public void setPrize_name(String prize_name) {
        this.prize_name = prize_name;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public void setOss_key(String oss_key) {
        this.oss_key = oss_key;
    }

    /**
     * Builds the image URL from the OSS key on every call; the key has no getter, so this is its
     * only reader.
     */
    public String getImgUrl() {
        return AliOss.getObjectUrl(oss_key);
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
