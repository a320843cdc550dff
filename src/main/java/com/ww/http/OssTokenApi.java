/*
 * Posts to sts.php with only the shared headers and no form fields. The reply goes to the
 * callback.
 */
package com.ww.http;

import com.ww.network.AjaxParams;
import com.ww.network.HttpCallback;

public class OssTokenApi extends BaseApi {
	public static final void getToken(HttpCallback callback) {
		String url = getUrl("sts.php");
		AjaxParams params = getParams();
		post(url, params, callback);
	}
}
