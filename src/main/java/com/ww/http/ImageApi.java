/*
 * Only the storage key string is posted as oss_key, together with type and id. No file bytes are
 * sent by this call.
 */
package com.ww.http;

import com.ww.network.AjaxParams;
import com.ww.network.HttpCallback;

public class ImageApi extends BaseApi {
	public static final void upload(String type, String id, String fileName, HttpCallback callback) {
		String url = getUrl("image/upload");
		AjaxParams params = getParams();
		params.addParameters("type", type);
		params.addParameters("id", id);
		params.addParameters("oss_key", fileName);
		post(url, params, callback);
	}
}
