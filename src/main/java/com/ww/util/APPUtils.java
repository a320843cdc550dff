/*
 * Small UI helpers. They check that a user can claim prizes, copy text to the clipboard, build the
 * scaled empty-list view, create colored type-label text and backgrounds, and check password
 * length.
 */
package com.ww.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;

import com.fenrolor.wishplus.persion.R;
import com.ww.bean.UserBean;

public class APPUtils {

	/** 领取奖金/奖品前：需绑定手机、设置安全问题和领取密码，缺的会提示 */
	public static boolean checkUser(Activity activity, UserBean user) {
		if (user == null) {
			return false;
		}
		// A user with isGive true passes at once, and none of the other fields are checked.
		if (user.isGive()) {
			return true;
		}
		// Lists each missing step joined by "、". Example: empty mobile and no security question
		// gives "绑定手机号、设置安全问题".
		StringBuilder sb = new StringBuilder();
		if (TextUtils.isEmpty(user.getMobile())) {
			sb.append("绑定手机号");
		}
		if (!user.isProblem()) {
			sb.append(sb.length() > 0 ? "、" : "").append("设置安全问题");
		}
		if (!user.isSecret()) {
			sb.append(sb.length() > 0 ? "、" : "").append("设置领取密码");
		}
		ToastUtil.showToast(activity, "请先在个人信息中" + sb);
		return false;
	}

	public static void copy(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip is stored with a null label.
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	/** 列表为空时显示的提示，文字在 R.id.textPrompt */
	public static View getEmptyView(Activity activity) {
		// Inflated with no parent, so the root has no layout params and initScale scales only its
		// padding and its children.
		View view = LayoutInflater.from(activity).inflate(R.layout.view_empty, null);
		ScreenUtil.initScale(view);
		return view;
	}

	/** 带底色的类型标签文字 */
	public static SpannableString getSpannableString(Context context, String text, String color) {
		// The spaces on both sides make the colored background extend a little past the text.
		SpannableString span = new SpannableString(" " + text + " ");
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
		span.setSpan(new BackgroundColorSpan(Color.parseColor(color)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(Color.WHITE), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/** 类型标签的圆角背景 */
	public static Drawable getTypeLableDrawable(Context context, String color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color.parseColor(color));
		// A radius of 8 design pixels, scaled to the screen through ScreenUtil.
		drawable.setCornerRadius(ScreenUtil.getScalePxValue(8));
		return drawable;
	}

	/** 密码6-16位 */
	public static boolean validatePass(String pass) {
		// Both bounds are inclusive: 6 and 16 characters pass, while 5 and 17 fail.
		return pass != null && pass.length() >= 6 && pass.length() <= 16;
	}
}
