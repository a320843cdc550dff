/*
 * Runs one request off the main thread and posts its result back through a main-looper Handler.
 * The base run only posts onStart; requestComplate, requestFailure and requestCancel all go
 * through finish, which hands success, failure or nothing to the callback and then calls onEnd.
 * The isEnd flag, read and written only on the main thread, lets just the first of these reach the
 * callback.
 */
package com.ww.network;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 请求线程基类：在子线程请求，通过主线程的Handler回调结果
 */
public class HttpRequestThreadBase extends Thread {

	protected Context mContext;
	protected String mUrl;
	protected boolean showDialog;
	/**
	 * Defaults to one attempt; this class itself never reads it.
	 */
	protected int mRetryTimes = 1;
	protected boolean isCancel = false;
	protected boolean isError = false;
	protected boolean isDownLoadFinish = false;
	protected HttpClient mHttpClient;
	protected StringBuffer httpLog = new StringBuffer();
	/**
	 * Bound to the main looper, so every callback runs on the UI thread whichever thread posts it.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper());
	private HttpCallback mListener;
	private boolean isEnd = false;

	public HttpRequestThreadBase(Context _context, String _url, boolean _showDialog) {
		mContext = _context;
		mUrl = _url;
		showDialog = _showDialog;
	}

	public void setHttpRequestComplateListener(HttpCallback listener) {
		mListener = listener;
	}

	@Override
	public void run() {
		// The isEnd check skips onStart when the request has already finished before this post
		// runs.
		handler.post(new Runnable() {
			public void run() {
				if (mListener != null && !isEnd) {
					mListener.onStart();
				}
			}
		});
	}

	public HttpClient getHttpClient() {
		HttpParams params = new BasicHttpParams();
		// 30 seconds to connect and 60 seconds of read inactivity before the request fails.
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpConnectionParams.setSoTimeout(params, 60000);
		return new DefaultHttpClient(params);
	}

	public String getJson(HttpEntity entity) throws IOException {
		return EntityUtils.toString(entity, "UTF-8");
	}

	public boolean isRequestCancel() {
		return isCancel || (mListener != null && mListener.isCancel());
	}

	public void requestCancel() {
		isCancel = true;
		finish(0, null);
	}

	protected void requestComplate(JSONObject data) {
		finish(0, data);
	}

	protected void requestFailure(String code) {
		isError = true;
		// The code must be a decimal integer string; anything else throws NumberFormatException on
		// the calling thread before finish is reached.
		finish(Integer.parseInt(code), null);
	}

	/** 只回调一次：成功(data)、失败(code)或取消，最后onEnd */
	private void finish(final int code, final JSONObject data) {
		handler.post(new Runnable() {
			public void run() {
				// isEnd changes only on the main thread, so a second completion or a cancel after
				// success is dropped.
				if (mListener == null || isEnd) {
					return;
				}
				isEnd = true;
				// When cancelled, neither onFail nor onSuccess runs, but onEnd still does so the
				// dialog is closed.
				if (!isRequestCancel()) {
					if (code != 0) {
						// The log is handed over before onFail so a debug build can show it.
						mListener.httpLog = httpLog.toString();
						mListener.onFail(code, mUrl);
					} else {
						mListener.onSuccess(mUrl, data);
					}
				}
				mListener.onEnd();
			}
		});
	}
}
