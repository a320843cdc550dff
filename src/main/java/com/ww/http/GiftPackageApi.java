/*
 * Fetches one gift package by id and two paged lists. In the lists, last_value is the cursor from
 * the previous page's paging data, limit is the page size, and total_flag is passed through
 * unchanged.
 */
package com.ww.http;

import com.ww.network.AjaxParams;
import com.ww.network.HttpCallback;

public class GiftPackageApi extends BaseApi {
	public static final void get_past_package_list(String last_value, String limit, String total_flag,
			HttpCallback callback) {
		String url = getUrl("gift_package/get_past_package_list");
		AjaxParams params = getParams();
		params.addParameters("last_value", last_value);
		params.addParameters("limit", limit);
		params.addParameters("total_flag", total_flag);
		post(url, params, callback);
	}

	public static final void get_package_info(String id, HttpCallback callback) {
		String url = getUrl("gift_package/get_package_info");
		AjaxParams params = getParams();
		params.addParameters("id", id);
		post(url, params, callback);
	}

	/**
	 * Uses the same paging trio as get_past_package_list, scoped to one package id.
	 */
	public static final void get_winning_list(String id, String last_value, String limit, String total_flag,
			HttpCallback callback) {
		String url = getUrl("gift_package/get_winning_list");
		AjaxParams params = getParams();
		params.addParameters("id", id);
		params.addParameters("last_value", last_value);
		params.addParameters("limit", limit);
		params.addParameters("total_flag", total_flag);
		post(url, params, callback);
	}
}
