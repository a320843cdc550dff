package com.fenrolor.wishplus.persion.user;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.R;
import com.ww.adapter.RecordAdapter;
import com.ww.bean.RecordBean;
import com.ww.bean.UserBean;
import com.ww.http.MoneyApi;
import com.ww.http.PageCallback;
import com.ww.http.UserApi;
import com.ww.http.UserCallback;
import com.ww.network.IHttpCancelListener;
import com.ww.util.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * 领取
 *
 */
public class DepositedHistoryActivity extends BaseActivity implements IHttpCancelListener {
	private PullToRefreshListView listView;
	private LinearLayout llayDeposited;
	private TextView textPrice;
	private TextView textDepositedPrompt;
	private RecordAdapter mAdapter;

	@Override
	protected int getLayoutResId() {
		// Paired with unregister in onDestroy. While registered, onEventMainThread gets each
		// RecordBean posted on the default bus.
		EventBus.getDefault().register(this);
		return R.layout.activity_deposited_history;
	}

	@Override
	protected void initView() {
		llayDeposited = (LinearLayout) findViewById(R.id.llayDeposited);
		textPrice = (TextView)findViewById(R.id.textPrice);
		textDepositedPrompt = (TextView)findViewById(R.id.textDepositedPrompt);
		listView = (PullToRefreshListView) findView(R.id.listView);
	}

	@Override
	protected void initListener() {
		setTitle("领取奖金");
		setBtnBack((Button) setTitleLeftBtn(0, this, 0, 0));
		addListener(llayDeposited);
	}

	@Override
	protected void initData() {
		// The adapter must exist before Callback is built, because its constructor passes mAdapter
		// on.
		mAdapter = new RecordAdapter(this);
		listView.setAdapter(mAdapter);
		listView.setOnRefreshListener(new Callback());

		// After 300 ms, the list is put into its refreshing state, which starts the first load
		// through Callback.
		listView.postDelayed(new Runnable() {
			public void run() {
				listView.setRefreshing(true);
			};
		}, 300);

		updateMoney();
	}

	private void updateMoney() {
		// When the profile arrives, the balance is read again from the cached user.
		UserApi.getProfile(new UserCallback(this, true){
			@Override
			public void resultUser(UserBean userBean) {
				updateUser();
			}
		});
	}

	public void onEventMainThread(RecordBean recordBean) {
		mAdapter.addFristItem(recordBean);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.llayDeposited:
			onGive();
			break;
		case R.id.title_left_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateUser();
	}

	public void updateUser() {
		UserBean userBean = getUser_2();
		textPrice.setText(userBean.getMoney());
	}

	private void onGive() {
		UserBean userBean = getUser_2();

		// Zero, negative or unparsable money stops here with a toast instead of opening the
		// withdrawal screen.
		if(StringUtils.toDouble(userBean.getMoney()) <= 0) {
			showToast("没有可提现金额");
			return;
		}

		Intent intent = new Intent(this, DepositedActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	class Callback extends PageCallback<RecordBean> {
		public Callback() {
			super(DepositedHistoryActivity.this, false, false, mAdapter, "recordList", RecordBean.class);
			// Pending requests count as cancelled once the activity is finishing, through isCancel
			// below.
			setCancelListener(DepositedHistoryActivity.this);
			setPullToRefreshListView(listView);
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			setAppend(false);
			// Empty arguments ask for the first page, and setAppend(false) replaces the adapter's
			// items.
			MoneyApi.get_withdraw_record("", "", "", this);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			setAppend(true);
			// Passes the last loaded value as the cursor, so the next page is added after the
			// current items.
			MoneyApi.get_withdraw_record(getLastValue(), "", "", this);
		}
	}

	@Override
	public boolean isCancel() {
		return isFinishing();
	}
}
