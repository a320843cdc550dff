/*
 * Checks whether external storage is mounted and returns the app's external cache directory.
 */
package com.ww.util;

import java.io.File;

import android.app.Activity;
import android.os.Environment;

public class FileUtils {

	public static boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static File getExternalCacheDir(Activity activity) {
		// This can be null when external storage is not available.
		return activity.getExternalCacheDir();
	}
}
