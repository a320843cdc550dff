/*
 * Logcat helpers under one tag; debug messages are logged only in debug builds, errors always.
 */
package com.ww.util;

import android.util.Log;

import com.fenrolor.wishplus.persion.BuildConfig;

public class Debug {

	private static final String TAG = "ww";

	public static void logDebug(String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(TAG, msg);
		}
	}

	public static void logError(String msg) {
		Log.e(TAG, msg);
	}
}
