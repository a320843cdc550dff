/*
 * Carries the temporary upload credentials from the token reply: key id, key secret, security
 * token and their expiry. Getters and setters do no validation, and the class is Serializable so
 * the whole set can be handed between components.
 */
package com.ww.bean;

import java.io.Serializable;

/**
 * OSS STS credentials ("Credentials" of sts.php); expiration in epoch seconds.
 */
public class OssBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    /**
     * Stays 0 until set; it is in seconds, so compare it with System.currentTimeMillis() / 1000
     * rather than with raw milliseconds.
     */
    private long expiration;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public long getExpiration() {
        return expiration;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }
}
