/*
 * Binds a list of gift items into rows of the prize-setting layout. Each row gets a cover image
 * loaded through the shared ImageLoader, plus title, quantity, name and price text. Each holder
 * looks up its views once in initView and refills them in buildData for every bind.
 */
package com.ww.adapter;

import android.content.Context;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrolor.wishplus.persion.BaseApplication;
import com.fenrolor.wishplus.persion.R;
import com.ww.bean.GiftBean;

/**
 * 
 * 礼品类
 *
 */

public class GiftAdapter extends ABaseAdapter<GiftBean>{
	/**
	 * Display settings shared by every row, with img_normal as the placeholder drawable.
	 */
	private DisplayImageOptions mOptions;
	
	public GiftAdapter(Context context) {
		super(context,R.layout.item_prize_setting);
		mOptions = BaseApplication.getDisplayImageOptions(R.drawable.img_normal);
	}


	@Override
	protected IViewHolder<GiftBean> getViewHolder(int position) {
		return new IViewHolder<GiftBean>() {
			
			TextView textTitle;
			TextView textNum;
			TextView textContent;
			TextView textPrice;
			ImageView imgPic;
			
			@Override
			public void initView() {
				textTitle = findView(R.id.textTitle);
				textNum = findView(R.id.textNum);
				textContent =  findView(R.id.textContent);
				textPrice = findView(R.id.textPrice);
				imgPic = findView(R.id.imgPic);
			}
			
			@Override
			public void buildData(int position, GiftBean obj) {
				
				ImageLoader.getInstance().displayImage(obj.getImgUrl(), imgPic,mOptions);
				
				textTitle.setText(obj.getTitle());
				// The quantity gets an x prefix, so a count of 3 reads "x3".
				textNum.setText(String.format("x%d", obj.getCount()));
				textContent.setText(obj.getName());
				// &yen; is an HTML entity, so Html.fromHtml is needed to render the yen sign
				// before the price.
				textPrice.setText(Html.fromHtml(String.format("&yen;%s", obj.getCountPrice())));
			}
		};
	}

	
	

}
