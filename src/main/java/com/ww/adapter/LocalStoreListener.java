/*
 * Click handler that reads a StoreBean from the clicked view's plain tag and opens the map screen
 * with its latitude and longitude; a view with no tag does nothing.
 */
package com.ww.adapter;

import android.content.Intent;
import android.view.View;

import com.fenrolor.wishplus.persion.MapActivity;
import com.ww.bean.StoreBean;

public class LocalStoreListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		StoreBean bean = (StoreBean) v.getTag();
		if (bean != null) {
			Intent intent = new Intent(v.getContext(), MapActivity.class);
			intent.putExtra("lat", bean.getLat());
			intent.putExtra("lon", bean.getLon());
			v.getContext().startActivity(intent);
		}
	}

}
