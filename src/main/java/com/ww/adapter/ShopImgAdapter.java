/*
 * Shows shop images in a grid with a name and a check mark, and the edit flag switches taps
 * between browsing and selecting. Every cell root uses this adapter as its click listener and
 * carries its bean in the text1 tag. In edit mode a tap toggles that bean's check; otherwise it
 * opens ImageBrowseActivity with that single image URL. Selection lives on the beans themselves,
 * and every change runs through the overridden notifyDataSetChanged, which also informs the
 * optional NotifyListener.
 */
package com.ww.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrolor.wishplus.persion.BaseApplication;
import com.fenrolor.wishplus.persion.R;
import com.ww.activity.ImageBrowseActivity;
import com.ww.bean.ShopImgBean;
import com.ww.view.MyRoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ShopImgAdapter extends ABaseAdapter<ShopImgBean> implements
		OnClickListener {

	/**
	 * Read on each click, so a change takes effect on the next tap without a redraw.
	 */
	private boolean edit;
	private DisplayImageOptions options = BaseApplication
			.getDisplayImageBuilder(R.color.split_color2)
			.displayer(new MyRoundedBitmapDisplayer(10)).build();
	private NotifyListener notifyListener;

	public void setNotifyListener(NotifyListener notifyListener) {
		this.notifyListener = notifyListener;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}

	public ShopImgAdapter(Context context) {
		super(context, R.layout.item_business_imgs);
	}

	@Override
	public void onClick(View v) {
		// Null when the view has not yet been bound by buildData, in which case the tap is
		// ignored.
		ShopImgBean bean = (ShopImgBean) v.getTag(R.id.text1);
		if (bean != null) {
			if (edit) {
				check(bean);
			} else {
				ArrayList<String> urls = new ArrayList<String>();
				// Only the tapped image's URL is sent, and no index extra is put, so the browser
				// receives a one-item list.
				urls.add(bean.getImgUrl());
				Intent intent = new Intent(v.getContext(),
						ImageBrowseActivity.class);
				intent.putStringArrayListExtra("urls", urls);
				getContext().startActivity(intent);
			}
		}
	}

	@Override
	protected IViewHolder<ShopImgBean> getViewHolder(int position) {
		return new IViewHolder<ShopImgBean>() {

			ImageView img;
			TextView textName;
			ImageView imgCheck;

			@Override
			public void initView() {
				img = (ImageView) findView(R.id.img);
				textName = (TextView) findView(R.id.textName);
				imgCheck = (ImageView) findView(R.id.imgCheck);
				contentView.setOnClickListener(ShopImgAdapter.this);
			}

			@Override
			public void buildData(int position, ShopImgBean obj) {
				ImageLoader.getInstance().displayImage(obj.getImgUrl(), img,
						options);
				textName.setText(obj.getText());
				contentView.setTag(R.id.text1, obj);
				if (obj.isCheck()) {
					imgCheck.setVisibility(View.VISIBLE);
				} else {
					imgCheck.setVisibility(View.GONE);
				}
			}
		};
	}

	/**
	 * Unchecks every item without removing any of them.
	 */
	public void clear() {
		for (ShopImgBean bean : listData) {
			bean.setCheck(false);
		}
		notifyDataSetChanged();
	}

	public void check(ShopImgBean bean) {
		if (bean.isCheck()) {
			bean.setCheck(false);
		} else {
			bean.setCheck(true);
		}
		notifyDataSetChanged();
	}

	public void checkAll() {
		for (ShopImgBean bean : listData) {
			bean.setCheck(true);
		}
		notifyDataSetChanged();
	}

	public interface NotifyListener {
		void notifyChange();
	}

	/**
	 * Every path that changes selection (clear, check, checkAll) ends here, so a listener such as
	 * one updating a selected count hears about each change.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (notifyListener != null) {
			notifyListener.notifyChange();
		}
	}

	/**
	 * Returns a new list of the checked beans in listData order, or an empty list when nothing is
	 * checked.
	 */
	public List<ShopImgBean> getCheckImgBeans() {
		List<ShopImgBean> shopImgBeans = new ArrayList<ShopImgBean>();
		for (ShopImgBean shopImgBean : listData) {
			if (shopImgBean.isCheck()) {
				shopImgBeans.add(shopImgBean);
			}
		}
		return shopImgBeans;
	}

}
