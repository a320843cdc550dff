/*
 * Holds one share post: its text, creation time, the list of photo keys, and the author's nick and
 * avatar key, which is turned into a URL on demand.
 */
package com.ww.bean;

import com.ww.alioss.AliOss;

import java.util.List;

/**
 * A share post: text, photo OSS keys and the author (nick, avatar oss_key).
 */
public class ShareOrderBean {
    private String content;
    private String created;
    private List<String> images;
    private String nick;
    private String oss_key;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setOss_key(String oss_key) {
        this.oss_key = oss_key;
    }

    /**
     * Converts the author's avatar key through AliOss.getObjectUrl on every call; the images list,
     * by contrast, is returned as raw strings.
     */
    public String getOssImgUrl() {
        return AliOss.getObjectUrl(oss_key);
    }
}
