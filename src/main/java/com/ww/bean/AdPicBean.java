package com.ww.bean;

import java.util.List;

/**
 * Picture ad: OSS keys of its images.
 */
public class AdPicBean extends AdBean {
    private static final long serialVersionUID = 1L;
    private List<String> imgUrls;

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }
}
