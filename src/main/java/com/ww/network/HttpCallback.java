/*
 * Receives the outcome of one request on the main thread. onStart shows an optional loading
 * dialog, onSuccess parses the JSON reply and sends status 1 to resultSuccess and any other status
 * to onResultError, onFail shows a network toast, and onEnd closes the dialog. A cancel listener
 * lets the request thread skip delivering the result.
 */
package com.ww.network;

import org.json.JSONObject;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.fenrolor.wishplus.persion.BuildConfig;
import com.fenrolor.wishplus.persion.R;
import com.fenrolor.wishplus.persion.ShowLogActivity;
import com.ww.bean.ResponseBean;
import com.ww.util.ScreenUtil;
import com.ww.util.ToastUtil;

/**
 * 请求回调：解析返回的 status/message/errorcode/data，status 为 1 时成功
 */
public abstract class HttpCallback {

	public static final int STATUS_SUCCESS = 1;

	private Context mContext;
	private boolean showDialog;
	private IHttpCancelListener cancelListener;
	private ProgressDialog dialog;
	String httpLog; // the failed request's log, handed on by the request thread

	public HttpCallback(Context context, boolean showDialog) {
		this.mContext = context;
		this.showDialog = showDialog;
	}

	public Context getContext() {
		return mContext;
	}

	public void setCancelListener(IHttpCancelListener listener) {
		this.cancelListener = listener;
	}

	public boolean isCancel() {
		return cancelListener != null && cancelListener.isCancel();
	}

	public void onStart() {
		// Does nothing when no dialog was asked for or one is already showing, so repeated onStart
		// calls show only one dialog.
		if (!showDialog || (dialog != null && dialog.isShowing())) {
			return;
		}
		// Only an Activity that is not finishing can host the dialog; any other context runs
		// without one.
		if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
			dialog = new ProgressDialog(mContext, R.style.LodingDialog);
			View view = LayoutInflater.from(mContext).inflate(R.layout.view_loading, null);
			ScreenUtil.initScale(view);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			// setContentView is called after show(), so the custom loading layout replaces the one
			// the dialog builds when first shown.
			dialog.setContentView(view);
		}
	}

	public void onSuccess(String url, Object responseObject) {
		// The cast is not checked; responseObject must be an org.json.JSONObject.
		ResponseBean bean = ResponseBean.praseObj((JSONObject) responseObject);
		if (bean.getStatus() == STATUS_SUCCESS) {
			resultSuccess(bean);
		} else {
			onResultError(bean.getStatus(), url, bean.getMessage());
		}
	}

	public void onFail(int errorCode, String url) {
		ToastUtil.showToast(mContext, "网络连接失败，请稍后重试");
		if (BuildConfig.DEBUG && httpLog != null) // a debug build shows the request log
			mContext.startActivity(new Intent(mContext, ShowLogActivity.class).putExtra("log", httpLog).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public void onEnd() {
		// Any exception from dismiss is ignored, and dialog is cleared so a later onStart builds a
		// fresh one.
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
			dialog = null;
		}
	}

	public abstract void resultSuccess(ResponseBean response);

	/** 服务端返回错误：提示信息后交给 resultError */
	protected void onResultError(int status, String url, String msg) {
		if (!TextUtils.isEmpty(msg)) {
			ToastUtil.showToast(mContext, msg);
		}
		resultError(status, url, msg);
	}

	/**
	 * Empty by default; override it to react to a server error after the message has been shown.
	 */
	public void resultError(int errCode, String url, String message) {
	}
}
