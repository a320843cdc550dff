/*
 * Binds gift package items into rows of the hot push-off layout, each showing a title and an
 * image. The shared ImageLoader loads the image with img_normal as its placeholder.
 */
package com.ww.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrolor.wishplus.persion.BaseApplication;
import com.fenrolor.wishplus.persion.R;
import com.ww.bean.PackageBean;

/**
 * 大礼包
 *
 */

public class PackageAdapter extends ABaseAdapter<PackageBean> {

	private DisplayImageOptions options;

	public PackageAdapter(Context context) {
		super(context, R.layout.item_hot_push_off);
		options =  BaseApplication.getDisplayImageOptions(R.drawable.img_normal);
	}

	@Override
	protected IViewHolder<PackageBean> getViewHolder(int position) {
		// Each holder finds its two views once in initView, and buildData rewrites both of them on
		// every bind.
		return new IViewHolder<PackageBean>() {

			TextView textPushOffTitle;
			ImageView imgPushOffPic;

			@Override
			public void initView() {
				textPushOffTitle = findView(R.id.textPushOffTitle);
				imgPushOffPic = findView(R.id.imgPushOffPic);
			}

			@Override
			public void buildData(int position, PackageBean obj) {

				textPushOffTitle.setText(obj.getTitle());
				ImageLoader.getInstance().displayImage(obj.getImgUrl(), imgPushOffPic,options);

			}
		};
	}

}
