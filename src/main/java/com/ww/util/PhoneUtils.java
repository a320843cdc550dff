/*
 * Reports the OS version, device model and app version.
 */
package com.ww.util;

import android.content.Context;
import android.os.Build;

/**
 * 请求头里的设备信息
 */
public class PhoneUtils {

	public static String getAppOs() {
		return "Android " + Build.VERSION.RELEASE;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getAppVer(Context context) {
		// The version name, or an empty string if the package lookup fails.
		return Util.getAppVersion(context);
	}
}
