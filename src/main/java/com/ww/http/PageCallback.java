/*
 * Drives a paged list. Each successful response is parsed into clz items under listKey, the paging
 * state is recorded, and the adapter is filled. The class also listens for pull-to-refresh and
 * near-end events on the list view. Near the end of the list it switches to append mode and starts
 * a pull-from-end refresh, and every success or failure resets it to replace mode and
 * pull-from-start. Subclasses supply the refresh listener methods, and getLastValue exposes the
 * cursor.
 */
package com.ww.http;

import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrolor.wishplus.persion.BaseActivity;
import com.ww.adapter.ABaseAdapter;
import com.ww.bean.PagingBean;
import com.ww.bean.ResponseBean;
import com.ww.network.HttpCallback;

import java.util.List;

public abstract class PageCallback<T> extends HttpCallback implements PullToRefreshBase.OnLastNumItemVisibleListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	protected PullToRefreshListView pullToRefreshListView;
	/**
	 * Paging state from the last response. It starts as no further pages with an empty cursor, and
	 * resultError resets it to the same values.
	 */
	boolean isMore = false;
	String last_value = "";
	/**
	 * True while a load-more is pending, so the next result is appended instead of replacing the
	 * list.
	 */
	private boolean append;
	private ABaseAdapter<T> mAdapter;
	private String listKey;
	private Class<T> clz;

	public PageCallback(BaseActivity context, boolean showDialog, boolean append, ABaseAdapter<T> adapter,
			String listKey, Class<T> clz) {
		super(context, showDialog);
		setCancelListener(context);
		this.append = append;
		mAdapter = adapter;
		this.listKey = listKey;
		this.clz = clz;
	}

	public void setAppend(boolean append) {
		this.append = append;
	}

	@Override
	public void resultSuccess(ResponseBean response) {
		JSONObject json = JSONObject.parseObject(response.getData());
		List<T> beans = JSONObject.parseArray(json.getString(listKey), clz);

		PagingBean pagingBean;
		// Without a paging object a default PagingBean is used, and its defaults decide isMore and
		// last_value.
		if (json.containsKey("paging")) {
			pagingBean = json.getObject("paging", PagingBean.class);
		} else {
			pagingBean = new PagingBean();
		}

		isMore = pagingBean.isMore();
		last_value = pagingBean.getLast_value();
		// setMore and setLastValue are empty hooks for subclasses. They are called before the
		// adapter is updated.
		setMore(isMore);
		setLastValue(last_value);

		updateDatas(beans, append);
	}

	protected void updateDatas(List<T> beans, boolean append) {
		if (append) {
			mAdapter.appendList(beans);
		} else {
			mAdapter.addList(beans);
		}
	}

	protected void setMore(boolean isMore) {
	}

	protected void setLastValue(String last_value) {
	}

	protected boolean isMore() {
		return isMore;
	}

	public String getLastValue() {
		return last_value;
	}

	/**
	 * Must be called before any response completes, because onRefreshComplete uses this field
	 * without a null check.
	 */
	public void setPullToRefreshListView(PullToRefreshListView pullToRefreshListView) {
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setOnLastItemNumVisibleListener(this);
		this.pullToRefreshListView = pullToRefreshListView;
	}

	public void onRefreshComplete() {
		setAppend(false);
		pullToRefreshListView.onRefreshComplete();
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	@Override
	public void onSuccess(String url, Object responseObject) {
		super.onSuccess(url, responseObject);
		onRefreshComplete();
	}

	@Override
	public void onFail(int errorCode, String url) {
		super.onFail(errorCode, url);
		onRefreshComplete();
	}

	@Override
	public int getLastNum() {
		return 5;
	}

	@Override
	public void onLastNumItemVisible() {
		// More is loaded only when the last response reported further pages. setRefreshing(false)
		// then starts a pull-from-end refresh through the listener registered in
		// setPullToRefreshListView.
		if (isMore()) {
			setAppend(true);
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			pullToRefreshListView.setRefreshing(false);
		}
	}

	@Override
	public void resultError(int errCode, String url, String message) {
		isMore = false;
		last_value = "";
		setMore(isMore);
		setLastValue(last_value);
	}

}
