// Replacement for the old Aliyun OSS Android client: how requests are signed (STS federation token).
package com.alibaba.sdk.android.oss.model;

public enum AuthenticationType {
    FEDERATION_TOKEN
}
