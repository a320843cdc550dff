/*
 * Base class for full-width guide overlays shown at the bottom of a screen. The constructor
 * configures the popup, ties dismissal to IGuideListener.hideGuide, and installs the subclass
 * layout through the overridden setContentView. That override nests the layout inside pop_guide,
 * below a spacer sized to the status bar. show calls showGuide before displaying, so each show is
 * paired with a hideGuide when the popup is dismissed. A btnImKonw button, if the layout has one,
 * dismisses the popup.
 */
package com.fenrolor.wishplus.persion.guide;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.fenrolor.wishplus.persion.IGuideListener;
import com.fenrolor.wishplus.persion.R;
import com.ww.util.ScreenUtil;

public abstract class GuidePopupWindow extends PopupWindow implements View.OnClickListener {

	/**
	 * Kept because setContentView runs from the constructor and needs it for inflation and for the
	 * status-bar height; it is assigned before that call.
	 */
	private Context context;
	private IGuideListener guideListener;

	public GuidePopupWindow(Context context, IGuideListener guideListener) {
		super(context);
		this.context = context;
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		setFocusable(true);
		// 宽度填满，高度自适应
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.guideListener = guideListener;

		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				GuidePopupWindow.this.guideListener.hideGuide();
			}
		});
		// getLayoutResId runs inside the base constructor, before subclass fields are initialised,
		// so implementations must return a value that does not depend on those fields.
		setContentView(getLayoutInflater().inflate(getLayoutResId(), null));
	}

	@Override
	public void setContentView(View contentView) {
		View iKonw = contentView.findViewById(R.id.btnImKonw);
		if (iKonw != null) {
			iKonw.setOnClickListener(this);
		}
		View v = getLayoutInflater().inflate(R.layout.pop_guide, null);
		View taskBar = v.findViewById(R.id.taskbar);

		// The taskbar view is given exactly the status-bar height, so the guide content starts
		// below it.
		int statusBarHeight = ScreenUtil.getStatusHeight(context);
		ViewGroup.LayoutParams params = taskBar.getLayoutParams();
		params.height = statusBarHeight;
		taskBar.setLayoutParams(params);
		FrameLayout content = (FrameLayout) v.findViewById(R.id.content);
		content.addView(contentView);
		ScreenUtil.initScale(content);
		super.setContentView(v);
	}

	/** 加载指南页的布局文件id */
	protected abstract int getLayoutResId();

	public LayoutInflater getLayoutInflater() {
		return LayoutInflater.from(context);
	}

	public void show(View v) {
		guideListener.showGuide();
		showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnImKonw:
			dismiss();
			break;
		default:
			break;
		}
	}
}
