/*
 * Wraps the user address endpoints. Each method builds the endpoint URL and the shared headers
 * through BaseApi, adds its form fields and posts asynchronously. The outcome reaches only the
 * given callback.
 */
package com.ww.http;

import com.ww.network.AjaxParams;
import com.ww.network.HttpCallback;

public class AddressApi extends BaseApi {
	public static final void getList(HttpCallback callback) {
		String url = getUrl("user_address/get_list");
		AjaxParams params = getParams();
		post(url, params, callback);
	}

	public static final void modify(String id, String name, String ids_config_city[], String address, String post,
			String mobile, HttpCallback callback) {
		String url = getUrl("user_address/modify");
		AjaxParams params = getParams();
		params.addParameters("id", id).addParameters("name", name).addParameters("address", address)
				.addParameters("post", post).addParameters("mobile", mobile);
		// Each city id becomes its own ids_config_city[] entry in array order, so {"11","1101"}
		// sends two entries. An empty array sends none, and a null array throws before anything is
		// posted.
		for (String id_config_city : ids_config_city) {
			params.addParameters("ids_config_city[]", id_config_city);
		}
		post(url, params, callback);
	}

	public static final void add(String name, String ids_config_city[], String address, String post, String mobile,
			HttpCallback callback) {
		String url = getUrl("user_address/add");
		AjaxParams params = getParams();
		params.addParameters("address", address).addParameters("name", name).addParameters("post", post)
				.addParameters("mobile", mobile);

		// Unlike LotteryApi.pick_up_gift, which splits a comma-separated string, this method takes
		// the city ids already split into an array.
		for (String id_config_city : ids_config_city) {
			params.addParameters("ids_config_city[]", id_config_city);
		}
		post(url, params, callback);
	}

	public static final void setAsDefault(String id, HttpCallback callback) {
		String url = getUrl("user_address/set_as_default");
		AjaxParams params = getParams();
		params.addParameters("id", id);
		post(url, params, callback);
	}

	public static final void remove(String id, HttpCallback callback) {
		String url = getUrl("user_address/remove");
		AjaxParams params = getParams();
		params.addParameters("id", id);
		post(url, params, callback);
	}

}
