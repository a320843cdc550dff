/*
 * Receives location fixes from the Baidu location SDK and writes each non-null fix to a private
 * SharedPreferences store named baidu_locl. It then hands a BaiDuLocation wrapper to the
 * subclass's onSuccess. getAcacheLoc reads the last stored fix back from the same store.
 */
package com.ww.baidu;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public abstract class BaiduLocListener implements BDLocationListener {
    private Context mContext;
    private SharedPreferences mPreferences;
    private String KEY_NAME = "baidu_locl";

    public BaiduLocListener(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences(KEY_NAME, Context.MODE_PRIVATE);
    }

    public abstract void onSuccess(BaiDuLocation baiDuLocation);

    @Override
    public final void onReceiveLocation(BDLocation location) {
        save(location);
        onSuccess(new BaiDuLocation(location));
    }

    private void save(BDLocation location) {
        if (location != null) {
            SharedPreferences.Editor editor = mPreferences.edit();
            // is_cache marks that a fix has been stored. Coordinates are kept as strings and
            // parsed back in getAcacheLoc.
            editor.putBoolean("is_cache", true);
            editor.putString("addstr", location.getAddrStr());
            editor.putString("city", location.getCity());
            editor.putString("lat", location.getLatitude() + "");
            editor.putString("lon", location.getLongitude() + "");
            // commit writes synchronously before onSuccess is called.
            editor.commit();
        }
    }

    public BaiDuLocation getAcacheLoc() {
        // Returns null until a fix has been saved. After that, missing coordinate strings fall
        // back to 0.0.
        BaiDuLocation baiDuLocation = null;
        boolean isCache = mPreferences.getBoolean("is_cache", false);
        if (isCache) {
            baiDuLocation = new BaiDuLocation();
            baiDuLocation.setAddStr(mPreferences.getString("addstr", ""));
            baiDuLocation.setCity(mPreferences.getString("city", ""));
            baiDuLocation.setLat(Double.parseDouble(mPreferences.getString("lat", "0.0")));
            baiDuLocation.setLon(Double.parseDouble(mPreferences.getString("lon", "0.0")));
        }

        return baiDuLocation;
    }


}
