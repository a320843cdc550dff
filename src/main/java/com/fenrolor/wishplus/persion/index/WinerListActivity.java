/*
 * Lists a prize's winners with pull-to-refresh paging, using the id and the "open" flag passed in
 * the intent. When the flag is false, the list is hidden, a notice text is shown and no request is
 * made. Otherwise an inner PageCallback subclass is attached to the list view and loads pages from
 * GiftPackageApi.get_winning_list.
 */
package com.fenrolor.wishplus.persion.index;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.R;
import com.ww.adapter.WinningAdapter;
import com.ww.bean.WinningBean;
import com.ww.http.GiftPackageApi;
import com.ww.http.PageCallback;

/**
 * 中奖列表
 */
public class WinerListActivity extends BaseActivity {

	private PullToRefreshListView listView;
	private WinningAdapter mAdapter;
	private String id;
	/** 是否开放 */
	private boolean isOpen=false;

	private TextView textToast;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_winer_list;
	}

	@Override
	protected void initView() {
		id = getIntent().getStringExtra("id");
		// Defaults to false, so a caller that omits the extra gets the notice text instead of the
		// list.
		isOpen = getIntent().getBooleanExtra("open", false);
		listView = (PullToRefreshListView) findView(R.id.listView);
		textToast = (TextView) findView(R.id.textWinerToast);
		if(!isOpen){
			listView.setVisibility(View.GONE);
			textToast.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initListener() {

		setTitle("中奖列表");
		// 返回事件
		setBtnBack((Button) setTitleLeftBtn(0, this, 0, 0));
	}

	@Override
	protected void initData() {
		// 初始化适配器
		mAdapter = new WinningAdapter(this, false);
		listView.setAdapter(mAdapter);

		// 没开奖不请求
		if (isOpen) {
			// 初始化PullToRefreshListView
			new Callback();
			// 获取数据
			listView.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Putting the list into its refreshing state starts the pull-down path, so the
					// first page comes from onPullDownToRefresh rather than a direct request.
					listView.setRefreshing(true);
				}
			}, 300);
		}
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

	/**
	 * The instance made in initData is not stored. Its constructor hands it the adapter and the
	 * list view, and it is passed as the callback of each request it makes.
	 */
	class Callback extends PageCallback<WinningBean> {

		public Callback() {
			super(WinerListActivity.this, false, false, mAdapter, "winningList", WinningBean.class);
			setCancelListener(WinerListActivity.this);
			setPullToRefreshListView(listView);
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 下拉请求
			setAppend(false);
			GiftPackageApi.get_winning_list(id, "", "", "", this);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 上拉
			setAppend(true);
			// A pull-up appends, passing getLastValue() in the slot where a pull-down passes an
			// empty string.
			GiftPackageApi.get_winning_list(id, getLastValue(), "", "", this);
		}
	}
	
}
