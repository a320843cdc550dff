package com.ww.bean;

/**
 * Web page ad, opened from its url.
 */
public class AdWebpageBean extends AdBean {
    private static final long serialVersionUID = 1L;
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
