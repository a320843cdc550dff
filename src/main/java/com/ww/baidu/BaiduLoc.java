/*
 * Thin wrapper over the Baidu LocationClient. The constructor fixes the options, and the caller
 * then registers a listener, calls start, and later calls stop and unregisters that listener.
 */
package com.ww.baidu;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Location client set up for bd09ll fixes with address and city, repeated every few seconds
 * while started.
 */
public class BaiduLoc {
    private LocationClient mLocationClient;

    public BaiduLoc(Context context) {
        // The application context keeps the client from holding on to the calling activity.
        mLocationClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        // 5000 ms, so a fix is delivered every 5 seconds while started.
        option.setScanSpan(5000);
        mLocationClient.setLocOption(option);
    }

    public void registerLocationListener(BDLocationListener listener) {
        mLocationClient.registerLocationListener(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mLocationClient.unRegisterLocationListener(listener);
    }

    public void start() {
        mLocationClient.start();
    }

    public void stop() {
        mLocationClient.stop();
    }
}
