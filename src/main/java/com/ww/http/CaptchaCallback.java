/*
 * On a successful response, shows the server's message in a dialog titled "提示" instead of reading
 * any data.
 */
package com.ww.http;

import android.content.Context;
import android.widget.EditText;

import com.ww.bean.ResponseBean;
import com.ww.network.HttpCallback;
import com.ww.util.DialogUtil;

public class CaptchaCallback extends HttpCallback {
	private EditText editCaptcha;

	public CaptchaCallback(Context context, EditText editCaptcha) {
		super(context, true);
		this.editCaptcha = editCaptcha;
	}

	@Override
	public void resultSuccess(ResponseBean responseBean) {
		String message = responseBean.getMessage();
		DialogUtil.showNetErrorMsg(getContext(), "提示", message);
	}
}
