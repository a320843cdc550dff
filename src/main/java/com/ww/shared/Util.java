/*
 * Turns a Bitmap into PNG bytes for share thumbnails, optionally recycling it afterwards.
 */
package com.ww.shared;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;

public class Util {

	/** 分享缩略图转字节 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// After recycle the caller must not draw or reuse bmp.
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
