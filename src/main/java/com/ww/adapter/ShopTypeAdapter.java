/*
 * Displays shop-type entries with an icon, a name and a selected marker, and tracks one current
 * choice. addList records the first item of a non-empty batch as that choice. setCheck moves the
 * choice by flagging only the matching object. buildData draws each marker from that item's own
 * isCheck flag.
 */
package com.ww.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrolor.wishplus.persion.BaseApplication;
import com.fenrolor.wishplus.persion.R;
import com.ww.bean.IShopType;

import java.util.List;

public class ShopTypeAdapter<T extends IShopType> extends
		ABaseAdapter<T> {

	private IShopType mCheckShopType;

	/**
	 * Disk caching is turned off for these type icons.
	 */
	private DisplayImageOptions mOptions = BaseApplication
			.getDisplayImageBuilder(R.drawable.ico_type_normal)
			.cacheOnDisc(false).build();

	public ShopTypeAdapter(Context context) {
		super(context, R.layout.item_find_type);
	}

	@Override
	public void addList(List<T> list) {
		if (list != null && !list.isEmpty()) {
			// Recorded before super.addList, and a null or empty batch keeps the previous choice.
			// The bean's own check flag is not changed here.
			mCheckShopType = list.get(0);
		}
		super.addList(list);
	}

	@Override
	protected IViewHolder<IShopType> getViewHolder(int position) {
		return new IViewHolder<IShopType>() {

			ImageView imgIco;
			TextView textContent;
			ImageView imgSelected;

			@Override
			public void initView() {
				imgIco = (ImageView) findView(R.id.imgIco);
				textContent = (TextView) findView(R.id.textContent);
				imgSelected = (ImageView) findView(R.id.imgSelected);
			}

			@Override
			public void buildData(int position, IShopType obj) {
				if (obj.isCheck()) {
					imgSelected.setVisibility(View.VISIBLE);
				} else {
					imgSelected.setVisibility(View.GONE);
				}
				textContent.setText(obj.getName());
				ImageLoader.getInstance().displayImage(obj.getImgUrl(), imgIco,
						mOptions);
			}
		};
	}

	public void setCheck(IShopType shopType) {
		mCheckShopType = shopType;
		mCheckShopType.setCheck(true);
		for (IShopType iShopType : listData) {
			// Matching is by reference, so an equal but distinct object is unchecked.
			if (iShopType == mCheckShopType) {
				iShopType.setCheck(true);
			} else {
				iShopType.setCheck(false);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * @return the mCheckShopType
	 */
	public IShopType getCheckShopType() {
		// Null until addList receives a non-empty list or setCheck is called.
		return mCheckShopType;
	}
}
