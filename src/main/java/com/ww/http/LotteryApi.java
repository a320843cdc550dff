/*
 * Wraps the lottery endpoints: earning a chance by answering, drawing, listing winnings and gifts,
 * claiming a gift, and the guide call. Every method posts through BaseApi. The two gift-list
 * helpers are private and are reached only through get_gift_list, which picks one of them by type.
 */
package com.ww.http;

import com.ww.network.AjaxParams;
import com.ww.network.HttpCallback;
import com.ww.util.MD5Utils;

public class LotteryApi extends BaseApi {
	public static final void get_chance_by_a_d(String id, String answer, HttpCallback callback) {
		String url = getUrl("user_lottery/get_chance_by_a_d");
		AjaxParams params = getParams();
		params.addParameters("id", id);
		params.addParameters("answer", answer);
		post(url, params, callback);
	}

	/**
	 * Follows the last_value/limit/total_flag paging used across these APIs, with last_value taken
	 * from the previous page's paging data.
	 */
	public static final void get_winning_record(String last_value, String limit, String total_flag,
			HttpCallback callback) {
		String url = getUrl("user_lottery/get_winning_record");
		AjaxParams params = getParams();
		params.addParameters("last_value", last_value);
		params.addParameters("limit", limit);
		params.addParameters("total_flag", total_flag);
		post(url, params, callback);
	}

	private static final void getValidGift(String last_value, String limit, String total_flag, HttpCallback callback) {
		String url = getUrl("user_lottery/get_valid_gift");
		AjaxParams params = getParams();
		params.addParameters("last_value", last_value);
		params.addParameters("limit", limit);
		params.addParameters("total_flag", total_flag);
		post(url, params, callback);
	}

	/**
	 * Differs from getValidGift only in the endpoint path.
	 */
	private static final void get_delivery_gift(String last_value, String limit, String total_flag,
			HttpCallback callback) {
		String url = getUrl("user_lottery/get_delivery_gift");
		AjaxParams params = getParams();
		params.addParameters("last_value", last_value);
		params.addParameters("limit", limit);
		params.addParameters("total_flag", total_flag);
		post(url, params, callback);
	}

	/**
	 * 获取礼物列表
	 * 
	 * @param last_value
	 * @param limit
	 * @param total_flag
	 * @param type
	 *            "2" 取 get_valid_gift，"1" 取 get_delivery_gift，其他值不发请求
	 */
	public static final void get_gift_list(String last_value, String limit, String total_flag, String type,
			HttpCallback callback) {
		// Comparing from the literal keeps a null type from throwing. If type is null or any value
		// other than "1" or "2", nothing is sent and the callback is never called.
		if ("2".equals(type)) {
			getValidGift(last_value, limit, total_flag, callback);
		} else if ("1".equals(type)) {
			get_delivery_gift(last_value, limit, total_flag, callback);
		}

	}

	/**
	 * 领取礼物
	 * 
	 * @param secret
	 * @param id
	 * @param name
	 * @param ids_config_city
	 * @param post
	 * @param mobile
	 * @param address
	 * @param callback
	 */
	public static final void pick_up_gift(String secret, String id, String name, String ids_config_city, String post,
			String mobile, String address, HttpCallback callback) {
		String url = getUrl("user_lottery/pick_up_gift");
		AjaxParams params = getParams();
		// Only the MD5 hash of secret is posted, never the plain value.
		params.addParameters("secret", MD5Utils.encodeByMD5(secret));
		params.addParameters("id", id);
		params.addParameters("name", name);
		// ids_config_city arrives as one comma-separated string and is split into repeated
		// ids_config_city[] entries, so "11,1101" sends "11" and "1101". An empty string sends a
		// single empty entry, and null throws before posting.
		for (String id_config_city : ids_config_city.split(",")) {
			params.addParameters("ids_config_city[]", id_config_city);
		}
		params.addParameters("post", post);
		params.addParameters("mobile", mobile);
		params.addParameters("address", address);
		post(url, params, callback);
	}

	/**
	 * 引导
	 * 
	 * @param created
	 * @param callback
	 */
	public static final void guide(String created, HttpCallback callback) {
		String url = getUrl("user_lottery/guide");
		AjaxParams params = getParams();
		params.addParameters("created", created);
		post(url, params, callback);
	}

	public static final void raffle(String id, HttpCallback callback) {
		String url = getUrl("user_lottery/raffle");
		AjaxParams params = getParams();
		params.addParameters("id", id);
		post(url, params, callback);
	}
}
