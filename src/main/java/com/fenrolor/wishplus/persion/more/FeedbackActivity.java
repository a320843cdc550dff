/*
 * Shows the user's feedback thread in a pull-to-refresh list and lets them send new feedback.
 * initData binds FeedBackAdapter to the list, installs Callback as the refresh listener, and
 * triggers a refresh 300 ms later, so the first page loads through Callback. Each pull down asks
 * VersionApi.getFeedbackList for the page after getLastValue() and puts the results above the
 * current rows. Sending checks the length and posts the text through VersionApi.doFeedback. On
 * success it adds the sent message and a canned system reply to the adapter locally, without
 * reloading.
 */
package com.fenrolor.wishplus.persion.more;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.R;
import com.ww.adapter.FeedBackAdapter;
import com.ww.bean.FeedbackBean;
import com.ww.bean.ResponseBean;
import com.ww.http.PageCallback;
import com.ww.http.VersionApi;
import com.ww.network.HttpCallback;

import java.util.List;

public class FeedbackActivity extends BaseActivity{
	private PullToRefreshListView listView;
	private FeedBackAdapter mAdapter;
	private EditText editContent;
	private Button btnSend;
	@Override
	protected int getLayoutResId() {	
		return R.layout.activity_feedback;
	}

	@Override
	protected void initView() {
		listView=(PullToRefreshListView) findView(R.id.listView);
		editContent=(EditText) findView(R.id.editContent);
		btnSend=(Button) findView(R.id.btnSend);
	}

	@Override
	protected void initListener() {
		setTitle("意见反馈");
		setBtnBack((Button) setTitleLeftBtn(0, this, 0, 0));
		addListener(btnSend);
	}

	@Override
	protected void initData() {	
		mAdapter=new FeedBackAdapter(this);
		listView.setAdapter(mAdapter);
		listView.setOnRefreshListener(new Callback());
		// setRefreshing(true) on the pull-to-refresh view calls the refresh listener, so this
		// starts the first load through Callback.onPullDownToRefresh.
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
		case R.id.btnSend:
			onSend();
			break;
			
		default:
			break;
		}
		
	}
	private void onSend() {
		String content=editContent.getText().toString().trim();
		int textLen=content.length();
		// Length is counted after trim, so "  abcd  " has 4 characters and is rejected. Anything
		// from 5 to 300 characters inclusive is sent.
		if(textLen<5||textLen>300){
			showToast("文字不能少于5个字,不能大于300 字");
			return;
		}
		hideSoftKeyBord(editContent);
		// The bean is built before the request and is only added to the list if the request
		// succeeds.
		final FeedbackBean bean=new FeedbackBean();
		bean.setContent(content);
		VersionApi.doFeedback(content, new HttpCallback(this,true) {
			
			@Override
			public void resultSuccess(ResponseBean responseBean) {
				editContent.setText("");
				
				// The creation time is whole seconds kept as a string, so 12345 ms becomes "12".
				long time=System.currentTimeMillis()/1000;
				bean.setCreated(String.valueOf(time));
				// The sent message gets speaker id "1" and the canned reply added after it gets
				// "0"; the two entries differ only by speaker id and content.
				bean.setId_speaker("1");
				mAdapter.getList().add(bean);
				mAdapter.getList().add(getSystemBean());
				mAdapter.notifyDataSetChanged();
			}
		});
		
	}
	
	/**
	 * Builds the local system reply shown after each successful send. It carries no creation time.
	 */
	private FeedbackBean getSystemBean() {
		FeedbackBean bean=new FeedbackBean();
		bean.setId_speaker("0");
		bean.setContent(getString(R.string.text_system_feedback));
		return bean;
	}

	/**
	 * Paging callback bound to mAdapter that reads the "feedbackList" array of FeedbackBean. init
	 * stays false until the first updateDatas call, so the first pull always sends a request.
	 */
	class Callback extends PageCallback<FeedbackBean> {
		private boolean init=false;
		public Callback() {
			super(FeedbackActivity.this, false, false, mAdapter, "feedbackList", FeedbackBean.class);
			setCancelListener(FeedbackActivity.this);
			setPullToRefreshListView(listView);
		}
		@Override
		public void setPullToRefreshListView(final
				PullToRefreshListView pullToRefreshListView) {
			// Only pulling from the start is enabled, so while this mode holds no gesture reaches
			// onPullUpToRefresh.
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			pullToRefreshListView.setOnRefreshListener(this);
			this.pullToRefreshListView=pullToRefreshListView;
		}
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Fetches when no page has arrived yet or isMore() reports more pages. Otherwise it
			// stops the spinner after 300 ms and shows a "no more" toast instead of requesting.
			if(isMore()||!init){
				setAppend(true);
				VersionApi.getFeedbackList(getLastValue(), this);
			}else{
				refreshView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						pullToRefreshListView.onRefreshComplete();
						showToast("没有更多");
						
					}
				}, 300);
			}
			
		}
		@Override
		protected void updateDatas(List<FeedbackBean> beans, boolean append) {
			init=true;
			if(append){
				// Both request paths set append to true first, so fetched pages are inserted above
				// the existing rows.
				mAdapter.appendListTop(beans);
			}else{
				mAdapter.addList(beans);
			}
			
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			setAppend(true);
			VersionApi.getFeedbackList(getLastValue(), this);
			
		}
		
	}

}
