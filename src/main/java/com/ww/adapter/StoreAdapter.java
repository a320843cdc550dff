/*
 * Pairs StoreBean items with the item_business_sub layout through a holder that looks up a top
 * view, a child business name, a description text and a phone button in each row; its buildData
 * sets nothing on them.
 */
package com.ww.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenrolor.wishplus.persion.R;
import com.ww.bean.StoreBean;

public class StoreAdapter extends ABaseAdapter<StoreBean> {

	public StoreAdapter(Context context) {
		super(context, R.layout.item_business_sub);
	}

	@Override
	protected IViewHolder<StoreBean> getViewHolder(int position) {
		return new IViewHolder<StoreBean>() {

			View viewTop;
			TextView textBusinessNameByChild;
			TextView textDesc;
			View btnPhone;

			@Override
			public void initView() {
				viewTop = findView(R.id.viewTop);
				textBusinessNameByChild = (TextView) findView(R.id.textBusinessNameByChild);
				textDesc = (TextView) findView(R.id.textDesc);
				btnPhone = findView(R.id.btnPhone);
			}

			@Override
			public void buildData(int position, StoreBean obj) {
			}
		};
	}

}
