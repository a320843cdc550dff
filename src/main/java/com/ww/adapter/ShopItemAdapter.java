/*
 * Lists shops in the item_today_recmd layout with a picture, name, summary, tag line and an
 * optional distance, and opens BusinessDetalActivity for the tapped shop. buildData stores the
 * bean as the row's text1 tag. The adapter itself is the click listener and reads that tag back to
 * put the shop id into the intent.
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
import com.fenrolor.wishplus.persion.index.BusinessDetalActivity;
import com.ww.bean.ShopEventTypeBean;
import com.ww.bean.ShopItemBean;
import com.ww.view.MyRoundedBitmapDisplayer;

import java.util.List;

public class ShopItemAdapter extends ABaseAdapter<ShopItemBean> implements
		OnClickListener {

	private DisplayImageOptions mOptions = BaseApplication
			.getDisplayImageBuilder(R.drawable.img_normal)
			.displayer(new MyRoundedBitmapDisplayer(10)).build();

	public ShopItemAdapter(Context context) {
		super(context, R.layout.item_today_recmd);
	}

	@Override
	protected IViewHolder<ShopItemBean> getViewHolder(int position) {
		return new IViewHolder<ShopItemBean>() {

			TextView textGoodsName;
			TextView textDistance;
			TextView textTag;
			TextView textDesc;
			ImageView imgPic;

			@Override
			public void initView() {
				textGoodsName = (TextView) findView(R.id.textGoodsName);
				textDistance = (TextView) findView(R.id.textDistance);
				textTag = (TextView) findView(R.id.textTag);
				textDesc = (TextView) findView(R.id.textDesc);
				imgPic = (ImageView) findView(R.id.imgPic);
				contentView.setOnClickListener(ShopItemAdapter.this);
			}

			@Override
			public void buildData(int position, ShopItemBean obj) {
				// This tag is what onClick reads to find which shop was tapped.
				contentView.setTag(R.id.text1, obj);
				ImageLoader.getInstance().displayImage(obj.getImgUrl(), imgPic,
						mOptions);
				textGoodsName.setText(obj.getName());
				textDesc.setText(obj.getSummary());
				// setText first resets the tag line so a recycled row keeps none of the previous
				// shop's event spans. Each event type then appends a space and its spannable; for
				// example, type "Food" with two events gives "Food E1 E2".
				textTag.setText(obj.getShopTypeBean().getName());
				List<ShopEventTypeBean> beans = obj.getEventTypeBeans();
				for (ShopEventTypeBean shopEventTypeBean : beans) {
					textTag.append(" ");
					textTag.append(shopEventTypeBean
							.getSpannableString(ShopItemAdapter.this.getContext()));
				}
				// When the bean has no distance to show, the view is hidden with GONE rather than
				// left blank.
				if (obj.isDistance()) {
					textDistance.setVisibility(View.VISIBLE);
					textDistance.setText(obj.getDistanceStr());
				} else {
					textDistance.setVisibility(View.GONE);
				}

			}
		};
	}

	@Override
	public void onClick(View v) {
		// Null if the row was never bound, in which case the tap is ignored.
		ShopItemBean bean = (ShopItemBean) v.getTag(R.id.text1);
		if (bean != null) {
			Intent intent = new Intent(v.getContext(),
					BusinessDetalActivity.class);
			intent.putExtra("id", bean.getId());
			getContext().startActivity(intent);
		}
	}
}
