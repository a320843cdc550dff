/*
 * Shows today's recommended shops for the current city in a pull-to-refresh list. initData creates
 * the adapter, then builds the inner Callback, whose constructor attaches it to the list. About
 * 300 ms later it triggers a refresh, so the first page loads through the same pull-down path as a
 * manual refresh. Both pull directions read the city from the application object and send the same
 * request, differing only in whether results are appended.
 */
package com.fenrolor.wishplus.persion.user;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.R;
import com.ww.adapter.ShopItemAdapter;
import com.ww.bean.CityBean;
import com.ww.bean.ShopItemBean;
import com.ww.http.PageCallback;
import com.ww.http.SeeShopApi;

public class TodayRecmdActivity extends BaseActivity {

	private PullToRefreshListView listView;
	private ShopItemAdapter mAdapter;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_today_recmd;
	}

	@Override
	protected void initView() {
		listView = (PullToRefreshListView) findView(R.id.listView);
	}

	@Override
	protected void initListener() {
		setTitle("今日推荐");
		setBtnBack((Button) setTitleLeftBtn(0, this, 0, 0));
	}

	@Override
	protected void initData() {
		mAdapter = new ShopItemAdapter(this);
		listView.setAdapter(mAdapter);

		// The instance isn't kept, because construction alone wires it to the list. It must come
		// after the adapter is created, since the constructor passes mAdapter.
		new Callback();
		// Posting the refresh to the list starts the first load through onPullDownToRefresh once
		// setup has finished.
		listView.postDelayed(new Runnable() {

			@Override
			public void run() {
				listView.setRefreshing(true);
			}
		}, 300);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn:
			onBackPressed();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class Callback extends PageCallback<ShopItemBean> {

		public Callback() {
			super(TodayRecmdActivity.this, false, false, mAdapter, "shopList",
					ShopItemBean.class);
			setPullToRefreshListView(listView);
			setCancelListener(TodayRecmdActivity.this);
		}

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			setAppend(false);
			CityBean cityBean = baseApp.getCityBean();
			// Without a selected city no request is made, and onRefreshComplete ends the
			// refreshing state so the list doesn't stay stuck in it.
			if (cityBean == null) {
				onRefreshComplete();
				return;
			}
			SeeShopApi.get_today_recommend_list(cityBean.getId(), this);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			setAppend(true);
			CityBean cityBean = baseApp.getCityBean();
			if (cityBean == null) {
				onRefreshComplete();
				return;
			}
			// The request is identical to pull-down; only setAppend(true) makes the results join
			// the existing rows.
			SeeShopApi.get_today_recommend_list(cityBean.getId(), this);
		}
	}

}
