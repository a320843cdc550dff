/*
 * Wraps the user money endpoints: managing saved bank entries, requesting a withdrawal and paging
 * through withdrawal history. Each call takes the shared headers from getParams and posts its
 * fields. Results come back only through the callback.
 */
package com.ww.http;

import com.ww.network.AjaxParams;
import com.ww.network.HttpCallback;
import com.ww.util.MD5Utils;

public class MoneyApi extends BaseApi {
	public static final void get_bank_list(HttpCallback callback) {
		String url = getUrl("user_money/get_bank_list");
		AjaxParams params = getParams();
		post(url, params, callback);
	}

	/**
	 * The bank type id and the account details are posted as given. modify_bank sends the same
	 * fields plus the id of the entry to change.
	 */
	public static final void add_bank(String id_config_bank_type, String name, String account, String bank,
			String mobile, HttpCallback callback) {
		String url = getUrl("user_money/add_bank");
		AjaxParams params = getParams();
		params.addParameters("id_config_bank_type", id_config_bank_type);
		params.addParameters("name", name);
		params.addParameters("account", account);
		params.addParameters("bank", bank);
		params.addParameters("mobile", mobile);
		post(url, params, callback);
	}

	public static final void modify_bank(String id, String id_config_bank_type, String name, String account,
			String bank, String mobile, HttpCallback callback) {
		String url = getUrl("user_money/modify_bank");
		AjaxParams params = getParams();
		params.addParameters("id", id);
		params.addParameters("id_config_bank_type", id_config_bank_type);
		params.addParameters("name", name);
		params.addParameters("account", account);
		params.addParameters("bank", bank);
		params.addParameters("mobile", mobile);
		post(url, params, callback);
	}

	public static final void remove_bank(String id, HttpCallback callback) {
		String url = getUrl("user_money/remove_bank");
		AjaxParams params = getParams();
		params.addParameters("id", id);
		post(url, params, callback);
	}

	/**
	 * amount is a string and is posted without any local check or formatting.
	 */
	public static final void withdraw(String secret, String amount, String bank, String account, String name,
			String mobile, HttpCallback callback) {
		String url = getUrl("user_money/withdraw");
		AjaxParams params = getParams();
		// The secret is hashed with MD5 before it is added, so only the digest is posted, as in
		// LotteryApi.pick_up_gift.
		params.addParameters("secret", MD5Utils.encodeByMD5(secret));
		params.addParameters("amount", amount);
		params.addParameters("bank", bank);
		params.addParameters("account", account);
		params.addParameters("name", name);
		params.addParameters("mobile", mobile);
		post(url, params, callback);
	}

	/**
	 * last_value comes from the previous page's paging data, which PageCallback keeps. limit sets
	 * the page size.
	 */
	public static final void get_withdraw_record(String last_value, String limit, String total_flag,
			HttpCallback callback) {
		String url = getUrl("user_money/get_withdraw_record");
		AjaxParams params = getParams();
		params.addParameters("last_value", last_value);
		params.addParameters("limit", limit);
		params.addParameters("total_flag", total_flag);
		post(url, params, callback);
	}
}
