/*
 * Pairs ShopBean items with the item_today_recmd layout, the same layout ShopItemAdapter uses,
 * through a holder whose initView and buildData do nothing.
 */
package com.ww.adapter;

import android.content.Context;

import com.fenrolor.wishplus.persion.R;
import com.ww.bean.ShopBean;

public class TodayRecommendAdapter extends ABaseAdapter<ShopBean> {

	public TodayRecommendAdapter(Context context) {
		super(context, R.layout.item_today_recmd);
	}

	@Override
	protected IViewHolder<ShopBean> getViewHolder(int position) {
		return new IViewHolder<ShopBean>() {

			@Override
			public void initView() {
			}

			@Override
			public void buildData(int position, ShopBean obj) {
			}
		};
	}

}
