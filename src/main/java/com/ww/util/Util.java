/*
 * General helpers: a network connectivity check, opening a URL in a browser app, reading the app
 * version name, and null-or-empty tests for strings and collections.
 */
package com.ww.util;

import java.util.Collection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

public class Util {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// True only with an active network that is connected; a missing ConnectivityManager counts
		// as offline.
		return info != null && info.isConnected();
	}

	/** 用浏览器打开网页 */
	public static void tranceWeb(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-Activity context requires NEW_TASK, or startActivity
			// throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// Throws ActivityNotFoundException if no app can open the URL.
		context.startActivity(intent);
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Empty string when the package lookup fails.
			return "";
		}
	}

	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}
}
