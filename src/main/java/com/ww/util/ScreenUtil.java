/*
 * Scales views that were laid out against a 1080-pixel design width to the real screen. setScale
 * sets one shared scale factor, which should be called before any view is scaled. getScalePxValue
 * converts single values with it. initScale walks a view tree and scales sizes, margins, padding
 * and text once per view, using view tags as markers. scaleBoundsDrawable sizes drawables the same
 * way. The remaining methods return the raw screen size and status bar height.
 */
package com.ww.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrolor.wishplus.persion.R;

/**
 * 屏幕适配：设计稿宽 1080px，按屏幕宽度等比缩放
 */
public class ScreenUtil {

	public static final int DESIGN_WIDTH = 1080;

	/**
	 * Stays 1 until setScale runs, so values are left unchanged until then.
	 */
	private static float scale = 1f;

	public static void setScale(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// Uses the shorter side so the factor does not change with orientation. Example: 720x1280
		// gives 720 / 1080 ≈ 0.667.
		scale = Math.min(dm.widthPixels, dm.heightPixels) / (float) DESIGN_WIDTH;
	}

	public static int getScalePxValue(int px) {
		// Rounds half up. A non-zero value that would round to 0 becomes ±1. Example: 1 × 0.333 +
		// 0.5 = 0.83, which truncates to 0 and is raised to 1.
		int value = (int) (px * scale + 0.5f);
		if (value == 0 && px != 0) {
			value = px > 0 ? 1 : -1;
		}
		return value;
	}

	/** 缩放view及其子view的宽高、边距、内边距和字号，已缩放的view不再处理 */
	public static void initScale(View view) {
		if (view == null) {
			return;
		}
		// The tag marks views that are already scaled, so calling this again on a tree does not
		// shrink them twice.
		if (view.getTag(R.id.is_scale_tag) == null) {
			view.setTag(R.id.is_scale_tag, Boolean.TRUE);
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			if (lp != null) {
				// Only positive sizes are scaled; MATCH_PARENT, WRAP_CONTENT and 0 are left alone.
				if (lp.width > 0) {
					lp.width = getScalePxValue(lp.width);
				}
				if (lp.height > 0) {
					lp.height = getScalePxValue(lp.height);
				}
				if (lp instanceof ViewGroup.MarginLayoutParams) {
					ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
					mlp.setMargins(getScalePxValue(mlp.leftMargin), getScalePxValue(mlp.topMargin),
							getScalePxValue(mlp.rightMargin), getScalePxValue(mlp.bottomMargin));
				}
				view.setLayoutParams(lp);
			}
			view.setPadding(getScalePxValue(view.getPaddingLeft()), getScalePxValue(view.getPaddingTop()),
					getScalePxValue(view.getPaddingRight()), getScalePxValue(view.getPaddingBottom()));
		}
		// Font size has its own tag, separate from the layout tag.
		if (view instanceof TextView && view.getTag(R.id.is_scale_fontsize_tag) == null) {
			view.setTag(R.id.is_scale_fontsize_tag, Boolean.TRUE);
			TextView tv = (TextView) view;
			// getTextSize returns pixels, so the new size is set in pixels to avoid a second
			// density conversion.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * scale);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Children are visited even when the parent was already scaled, so new children
				// added to a scaled group still get scaled.
				initScale(group.getChildAt(i));
			}
		}
	}

	/** 按缩放比例设置drawable的边界，用于 setCompoundDrawables */
	public static Drawable scaleBoundsDrawable(Drawable drawable) {
		if (drawable != null) {
			drawable.setBounds(0, 0, getScalePxValue(drawable.getIntrinsicWidth()),
					getScalePxValue(drawable.getIntrinsicHeight()));
		}
		return drawable;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Reads the system status_bar_height dimension, or 0 if it is not found.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
