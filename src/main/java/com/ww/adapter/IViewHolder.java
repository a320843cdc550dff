/*
 * Base for row holders: createView keeps the row view and then calls initView, so subclasses can
 * find their views before buildData fills them.
 */
package com.ww.adapter;

import android.view.View;

import com.ww.util.ScreenUtil;

public abstract class IViewHolder<T> {
	// 保存布局
	protected View contentView;
	// 创建 View
	public final void createView(View contentView) {
		ScreenUtil.initScale(contentView);
		// Assigned before initView runs, because findView reads it.
		this.contentView = contentView;
		initView();
	}

	// 初始化 View
	public abstract void initView();

	public abstract void buildData(int position, T obj);

	@SuppressWarnings("unchecked")
	public <V extends View> V findView(int id) {
		return (V) contentView.findViewById(id);
	}

}
