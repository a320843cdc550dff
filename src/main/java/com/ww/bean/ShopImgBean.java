package com.ww.bean;

import com.ww.alioss.AliOss;

import java.io.Serializable;

/**
 * A photo of a shop or event with its caption; check is the selection state in the photo list.
 */
public class ShopImgBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String oss_key;
    private String text;
    private boolean check = false;

    public void setOss_key(String oss_key) {
        this.oss_key = oss_key;
    }

    public String getImgUrl() {
        return AliOss.getObjectUrl(oss_key);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
