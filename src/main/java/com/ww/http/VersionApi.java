/*
 * Static wrappers that post to the server's user_version endpoints for start-up data, the help
 * list, feedback listing and submission, and initial reference data. Each one builds its URL with
 * getUrl and starts from the shared getParams() set. It adds its own fields, then passes URL,
 * parameters and the caller's callback to post, which delivers the result.
 */
package com.ww.http;

import com.ww.network.AjaxParams;
import com.ww.network.HttpCallback;

/**
 * 版本号管理，意见反馈等
 * 
 *
 */
public class VersionApi extends BaseApi {
	
	
	/**
	 * 获取启动时需要显示的数据
	 * @param callback
	 */
	public final static void show_index(HttpCallback callback) {
		String url = getUrl("user_version/show_index");
		AjaxParams params = getParams();
		post(url, params, callback);
	}
	
	/**
	 * 获取帮助列表
	 * @param callback
	 */

	public final static void getHelpList(HttpCallback callback) {
		String url = getUrl("user_version/get_help_list");
		AjaxParams params = getParams();
		post(url, params, callback);
	}
	
	
	/**
	 * 获取意见反馈
	 *@param  last_value 分页标识
	 * @param callback
	 */

	public final static void getFeedbackList(String last_value,HttpCallback callback) {
		String url = getUrl("user_version/get_feedback_list");
		AjaxParams params = getParams();
		// last_value is the paging marker and is sent unchanged.
		params.addParameters("last_value", last_value);
		post(url, params, callback);
	}
	
	
	
	/**
	 * 反馈意见
	 * @param content 反馈内容
	 * @param callback
	 */
	public final static void doFeedback(String content,HttpCallback callback) {
		String url = getUrl("user_version/do_feedback");
		AjaxParams params = getParams().addParameters("content", content);
		post(url, params, callback);
	}
	
	
	
	/**
	 * 获取初始资料
	 * @param city_flag 第三级地址的获取标识
	 * @param bank_type_flag 银行分支行标识
	 * @param shop_type_flag 店铺类型标识
	 * @param shop_event_type_flag 营销活动类型标识
	 * @param security_question_flag 安全问题标识
	 * @param callback
	 */
	public final static void get_info(String city_flag,String bank_type_flag,String shop_type_flag,
			  String shop_event_type_flag,String security_question_flag,HttpCallback callback) {
		String url = getUrl("user_version/get_info");
		// Each flag is sent under the same name as its argument. security_question_flag is added
		// before shop_event_type_flag, which is not the argument order.
		AjaxParams params = getParams().addParameters("city_flag", city_flag)
									   .addParameters("bank_type_flag", bank_type_flag)
									   .addParameters("shop_type_flag", shop_type_flag)
									   .addParameters("security_question_flag", security_question_flag)
									   .addParameters("shop_event_type_flag", shop_event_type_flag);
		post(url, params, callback);
	}
}
