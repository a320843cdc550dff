package com.ww.alioss;

/**
 * 配置Bucket 配置
 *
 */
public class OSSBucketConfig {

    public static final String CONTENT_TYPE_JPG = "image/*";
    /**存储空间  dodraw**/
    public static final String BUCKET = "dodraw";

}
