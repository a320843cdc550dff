/*
 * Saves a Bitmap as a PNG file, creating missing parent folders first.
 */
package com.ww.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;

public class PhotoUtils {

	/** 以PNG保存图片，返回是否成功 */
	public static boolean saveBmpToSdCard(Bitmap bmp, File file) {
		if (bmp == null) {
			// A null bitmap writes nothing.
			return false;
		}
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// The returned value is the result of compress, so a failed encode also returns false.
			return bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
