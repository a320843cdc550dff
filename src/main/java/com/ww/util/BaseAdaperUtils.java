/*
 * Builds a list adapter that shows the same layout a fixed number of times, with no data behind
 * the rows.
 */
package com.ww.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * 只用一个条目布局的占位列表
 */
public class BaseAdaperUtils {

	/**
	 * Every adapter built here reports exactly this many rows.
	 */
	private static final int COUNT = 10;

	public static ListAdapter createAdapter(final Context context, final int layoutRes) {
		return new BaseAdapter() {
			@Override
			public int getCount() {
				return COUNT;
			}

			@Override
			public Object getItem(int position) {
				// Rows carry no data, so no item is returned.
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled view is returned as is, so each row view is inflated and scaled only
				// once.
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
					ScreenUtil.initScale(convertView);
				}
				return convertView;
			}
		};
	}
}
