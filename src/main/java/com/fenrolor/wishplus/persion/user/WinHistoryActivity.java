/*
 * Lists the user's winning records in a pull-to-refresh list with an empty view. initData creates
 * the adapter, then constructs the Callback, which binds itself to the list, and starts a refresh
 * after 300 ms. Pull-down reloads with empty arguments, and pull-up passes the last loaded value
 * and appends the results. Each update rewrites the empty view's prompt text.
 */
package com.fenrolor.wishplus.persion.user;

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
import com.ww.http.LotteryApi;
import com.ww.http.PageCallback;
import com.ww.util.APPUtils;

import java.util.List;

/**
 * 中奖历史记录
 *
 */
public class WinHistoryActivity extends BaseActivity {

	private PullToRefreshListView listView;

	private WinningAdapter mAdapter;
	private View emptyView;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_win_history;
	}

	@Override
	protected void initView() {
		listView = (PullToRefreshListView) findView(R.id.listView);

		// The empty view is kept in a field so updateDatas can later find its prompt text.
		emptyView = APPUtils.getEmptyView(this);
		listView.setEmptyView(emptyView);
	}

	@Override
	protected void initListener() {
		setTitle("中奖记录");
		setBtnBack((Button) setTitleLeftBtn(0, this, 0, 0));
	}

	@Override
	protected void initData() {
		mAdapter = new WinningAdapter(this, true);
		listView.setAdapter(mAdapter);

		// The instance isn't stored; its constructor attaches it to the list and needs mAdapter
		// already set.
		new Callback();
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

	class Callback extends PageCallback<WinningBean> {

		public Callback() {
			super(WinHistoryActivity.this, false, false, mAdapter, "winningList",
					WinningBean.class);
			setCancelListener(WinHistoryActivity.this);
			setPullToRefreshListView(listView);
		}

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			setAppend(false);
			// Empty strings for all three arguments, and setAppend(false) makes the result replace
			// the current rows.
			LotteryApi.get_winning_record("", "", "", this);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			setAppend(true);
			// Only the first argument changes: the value from getLastValue replaces the empty
			// string, and results are appended.
			LotteryApi.get_winning_record(getLastValue(), "", "", this);
		}

		@Override
		protected void updateDatas(List<WinningBean> beans, boolean append) {
			super.updateDatas(beans, append);
			// The prompt is set after every update, not only when no records come back; it is
			// visible only while the adapter has no rows.
			TextView textPrompt = (TextView) findView(emptyView,
					R.id.textPrompt);
			textPrompt.setText("什么，您还没有中过奖？快去热抽奖品包碰碰运气吧！");
		}
	}

}
