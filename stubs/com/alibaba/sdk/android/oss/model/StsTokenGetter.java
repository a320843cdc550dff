// Replacement for the old Aliyun OSS Android client: supplies the STS credential for each upload.
package com.alibaba.sdk.android.oss.model;

public interface StsTokenGetter {
    OSSFederationToken getFederationToken();
}
