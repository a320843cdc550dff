// Replacement for the old Aliyun OSS Android client: connection settings (timeouts in ms, parallel uploads).
package com.alibaba.sdk.android.oss.model;

public class ClientConfiguration {

    private int connectTimeout = 15000;
    private int socketTimeout = 15000;
    private int maxConnections = 5;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public int getMaxConnections() {
        return maxConnections;
    }

    public void setMaxConnections(int maxConnections) {
        this.maxConnections = maxConnections;
    }
}
