/*
 * Lists cities that have been chosen, one item_selected_city row per entry. The holder looks up
 * one TextView in initView, and buildData writes the city name into it.
 */
package com.ww.adapter;

import android.content.Context;
import android.widget.TextView;

import com.fenrolor.wishplus.persion.R;
import com.ww.bean.CityBean;

/**
 * 已选城市
 *
 */
public class AddressCityAdapter extends ABaseAdapter<CityBean> {

	public AddressCityAdapter(Context context) {
		super(context, R.layout.item_selected_city);
	}

	@Override
	protected IViewHolder<CityBean> getViewHolder(int position) {
		return new IViewHolder<CityBean>() {
			
			TextView textCity;
			
			@Override
			public void initView() {
				textCity = (TextView) findView(R.id.textCity);
			}
			
			@Override
			public void buildData(int position, CityBean obj) {
				textCity.setText(obj.getName());
			}
		};
	}

}
