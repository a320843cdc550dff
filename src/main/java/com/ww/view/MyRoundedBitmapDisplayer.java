/*
 * Shows loaded images with rounded corners, but crops the picture instead of stretching it.
 * display wraps each bitmap in CropRoundedDrawable. Whenever the view's bounds change, its
 * onBoundsChange scales the bitmap by the larger of the two rect-to-bitmap ratios, centres it, and
 * applies the result as the shader's local matrix.
 */
package com.ww.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Rounded-corner displayer that centre-crops the picture into the view instead of stretching it.
 */
public class MyRoundedBitmapDisplayer extends RoundedBitmapDisplayer {

	public MyRoundedBitmapDisplayer(int cornerRadiusPixels) {
		super(cornerRadiusPixels);
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		imageAware.setImageDrawable(new CropRoundedDrawable(bitmap, cornerRadius, margin));
	}

	static class CropRoundedDrawable extends RoundedDrawable {

		CropRoundedDrawable(Bitmap bitmap, int cornerRadius, int margin) {
			super(bitmap, cornerRadius, margin);
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			mRect.set(margin, margin, bounds.width() - margin, bounds.height() - margin);
			// The larger ratio makes the bitmap cover the whole inset rect. Example: a 200x100
			// rect over a 100x100 bitmap gives max(2, 1) = 2, so the bitmap becomes 200x200 and
			// overflows vertically.
			float scale = Math.max(mRect.width() / mBitmapRect.width(), mRect.height() / mBitmapRect.height());
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			// This splits the overflow evenly between both sides. In the 200x100 example, (100 -
			// 200) / 2 = -50 moves the bitmap up 50 px, so equal parts are cut off at the top and
			// bottom.
			matrix.postTranslate(mRect.left + (mRect.width() - mBitmapRect.width() * scale) / 2,
					mRect.top + (mRect.height() - mBitmapRect.height() * scale) / 2);
			bitmapShader.setLocalMatrix(matrix);
		}
	}
}
