/*
 * Holds one participant's display data: nick, text content, mobile and an avatar kept as an OSS
 * key.
 */
package com.ww.bean;

import com.ww.alioss.AliOss;

/**
 * A participant of a shop or an event.
 */
public class ParticipantBean {
    private String oss_key;
    private String nick;
    private String content;
    private String mobile;

    public void setOss_key(String oss_key) {
        this.oss_key = oss_key;
    }

    /**
     * Builds the URL from the stored OSS key on every call through AliOss.getObjectUrl; the key
     * has no getter, so this is the only way it is read.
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
