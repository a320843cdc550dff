// Replacement for the old Aliyun OSS Android client: object ACL, sent as x-oss-object-acl.
package com.alibaba.sdk.android.oss.model;

public enum AccessControlList {
    PUBLIC_READ("public-read");

    private final String value;

    AccessControlList(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
