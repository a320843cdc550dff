/*
 * Both methods post the same type and id pair, one to user_favorite/do and one to
 * user_favorite/remove. Each reports only through the callback.
 */
package com.ww.http;

import com.ww.network.AjaxParams;
import com.ww.network.HttpCallback;

public class FavoriteApi extends BaseApi {

	public static final void doFavrite(String type, String id, HttpCallback callback) {
		String url = getUrl("user_favorite/do");
		AjaxParams ajaxParams = getParams();
		ajaxParams.addParameters("type", type);
		ajaxParams.addParameters("id", id);
		post(url, ajaxParams, callback);
	}

	public static final void remove(String type, String id, HttpCallback callback) {
		String url = getUrl("user_favorite/remove");
		AjaxParams ajaxParams = getParams();
		ajaxParams.addParameters("type", type);
		ajaxParams.addParameters("id", id);
		post(url, ajaxParams, callback);
	}

}
