/*
 * Parses a successful response's data as JSON, reads its "user" field into a UserBean, and saves
 * it through the application instance. Only then does it hand the user to the subclass's
 * resultUser.
 */
package com.ww.http;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.fenrolor.wishplus.persion.BaseApplication;
import com.ww.bean.ResponseBean;
import com.ww.bean.UserBean;
import com.ww.network.HttpCallback;
import com.ww.network.IHttpCancelListener;

/**
 * 操作用户成功时回调，自动保存用户信息
 *
 */
public abstract class UserCallback extends HttpCallback {

	public UserCallback(Context _context, boolean _showDialog) {
		super(_context, _showDialog);
		// A context that also implements IHttpCancelListener becomes the cancel listener.
		if (_context instanceof IHttpCancelListener) {
			setCancelListener((IHttpCancelListener)_context);
		}
	}
	
	@Override
	public void resultSuccess(ResponseBean data) {
		JSONObject json = JSONObject.parseObject(data.getData());
		UserBean bean =  JSONObject.parseObject(json.getString("user"),UserBean.class);
		//保存用户
		BaseApplication.getInstance().saveUser(bean);
		resultUser(bean);
	}

	/**
	 * 获取用户数据
	 * */
	public abstract void resultUser(UserBean user);
}
