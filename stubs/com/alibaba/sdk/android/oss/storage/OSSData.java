// Replacement for the old Aliyun OSS Android client: an object uploaded from bytes in memory.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.SaveCallback;

public class OSSData {

    private final OSSService service;
    private final OSSBucket bucket;
    private final String objectKey;
    private byte[] data;
    private String contentType;

    public OSSData(OSSService service, OSSBucket bucket, String objectKey) {
        this.service = service;
        this.bucket = bucket;
        this.objectKey = objectKey;
    }

    public void setData(byte[] data, String contentType) {
        this.data = data;
        this.contentType = contentType;
    }

    public void uploadInBackground(SaveCallback callback) {
        final byte[] body = data;
        service.uploadInBackground(bucket, objectKey, contentType, () -> body, callback);
    }
}
