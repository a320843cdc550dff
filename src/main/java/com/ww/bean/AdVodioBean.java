package com.ww.bean;

/**
 * Video ad, played from its url.
 */
public class AdVodioBean extends AdBean {
    private static final long serialVersionUID = 1L;
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
