// Stand-in for the Baidu location SDK (com.baidu.location): reports the position of system properties wishplus.lat/wishplus.lon/wishplus.city on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            String city = System.getProperty("wishplus.city", "杭州市");
            // The option's coordinate type is ignored and the address is just the city name,
            // unlike Baidu's client, which converts coordinates and returns a full address.
            BDLocation location = new BDLocation(Double.parseDouble(System.getProperty("wishplus.lat", "30.2741")),
                    Double.parseDouble(System.getProperty("wishplus.lon", "120.1551")),
                    option.isNeedAddress ? city : null, option.isNeedAddress ? city : null);
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) handler.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) return;
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }
}
