package com.ww.http;

import android.content.Context;

import com.ww.bean.QuestionBean;
import com.ww.network.AHttpRequestThreadBase;
import com.ww.network.AjaxParams;
import com.ww.network.HttpCallback;
import com.ww.util.MD5Utils;

import java.util.List;

/**
 * 用户相关接口
 * 
 *
 */
public class UserApi extends BaseApi {
	
	/**
	 * 获取微信的accessToken 和 openId，直接请求微信接口
	 * @param code 微信授权完成后的返回
	 * @param callback
	 */
	public static final void getWchatToken(Context context,String code,HttpCallback callback) {
		final String host_api = System.getProperty("wishplus.wx.token", "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%1$s&secret=%2$s&code=%3$s&grant_type=authorization_code");
		String url = String.format(host_api, "YOUR_WECHAT_APP_ID","YOUR_WECHAT_APP_SECRET",code);
		AHttpRequestThreadBase thread = new AHttpRequestThreadBase(callback.getContext(), url);
		thread.setHttpRequestType(AHttpRequestThreadBase.RequestTypeEnum.GET);
		thread.setHttpRequestComplateListener(callback);
		thread.start();
	}
	
	/**
	 * 发送验证码
	 * @param mobile 手机号码
	 * @param type 验证码类型
	 * @param callback
	 */
	public final static void sendCaptcha(String mobile,String type,HttpCallback callback) {
		String url = getUrl("user/send_captcha");
		AjaxParams params = getParams().addParameters("mobile", mobile).addParameters("type", type);
		post(url, params, callback);
	}
	
	/**
	 * 忘记密码
	 * @param mobile 手机号
	 * @param new_passwd 新密码
	 * @param captcha 验证码
	 * @param callback
	 */
	public final static void forgotPasswd(String mobile,String new_passwd,String captcha,HttpCallback callback) {
		String url = getUrl("user/forgot_passwd");
		AjaxParams params = getParams().addParameters("mobile", mobile)
									   .addParameters("captcha", captcha)
									   .addParameters("new_passwd",MD5Utils.encodeByMD5(new_passwd));
		post(url, params, callback);
	}
	
	/**
	 * 修改密码
	 * @param passwd 原始密码
	 * @param new_passwd 新密码
	 * @param callback
	 */
	public final static void modifyPasswd(String passwd,String new_passwd,HttpCallback callback) {
		String url = getUrl("user/modify_passwd");
		AjaxParams params = getParams().addParameters("passwd", MD5Utils.encodeByMD5(passwd))
									   .addParameters("new_passwd",MD5Utils.encodeByMD5(new_passwd));
		post(url, params, callback);
	}
	
	/**
	 * 注销账号
	 * @param callback
	 */
	public final static void logout(HttpCallback callback) {
		String url = getUrl("user/logout");
		AjaxParams params = getParams();
		post(url, params, callback);
	}
	
	/**
	 * 修改绑定新手机号
	 * @param captcha_4_om 旧手机号码获取的验证码
	 * @param new_mobile 新手机号码
	 * @param captcha_4_nm 新手机获取的验证码
	 * @param callback
	 */
	public final static void modifyMobile(String captcha_4_om,String new_mobile,String captcha_4_nm,HttpCallback callback) {
		String url = getUrl("user/modify_mobile");
		AjaxParams params = getParams().addParameters("captcha_4_om", captcha_4_om)
									   .addParameters("new_mobile", new_mobile)
									   .addParameters("captcha_4_nm",captcha_4_nm);
		post(url, params, callback);
	}
	
	/**
	 * 补充绑定手机号
	 * @param mobile 手机号码
	 * @param captcha 验证码
	 * @param callback
	 */
	public final static void setMobile(String mobile,String captcha,HttpCallback callback) {
		String url = getUrl("user/set_mobile");
		AjaxParams params = getParams().addParameters("mobile", mobile)
									   .addParameters("captcha", captcha);
		post(url, params, callback);
	}
	
	
	/**
	 * 设置安全码
	 * @param secret 安全码
	 * @param callback
	 */
	public final static void setSecret(String secret,HttpCallback callback) {
		String url = getUrl("user/set_secret");
		AjaxParams params = getParams().addParameters("secret",MD5Utils.encodeByMD5(secret));
		post(url, params, callback);
	}
	
	
	/**
	 * 比较安全码
	 * @param secret  安全码
	 * @param callback
	 */
	public final static void checkSecret(String secret,HttpCallback callback) {
		String url = getUrl("user/check_secret");
		AjaxParams params = getParams().addParameters("secret",MD5Utils.encodeByMD5(secret));
		post(url, params, callback);
	}
	
	
	/**
	 * 修改安全码
	 * @param secret  老安全码
	 * @param new_secret  新安全码
	 * @param callback
	 */
	public final static void modifySecret(String secret,String new_secret,HttpCallback callback) {
		String url = getUrl("user/modify_secret");
		AjaxParams params = getParams().addParameters("secret",MD5Utils.encodeByMD5(secret))
									   .addParameters("new_secret",MD5Utils.encodeByMD5(new_secret));
		post(url, params, callback);
	}
	
	/**
	 * 忘记安全码
	 * @param beans 问题的答案
	 * @param secret  新安全码
	 * @param callback
	 */
	public final static void forgotSecret(List<QuestionBean> beans,String secret,HttpCallback callback) {
		String url = getUrl("user/forgot_secret");
		AjaxParams params = getParams();
		for (QuestionBean bean:beans) {
			params.addParameters("answer["+bean.getId()+"]", bean.getAnswer());
		}
		
		params.addParameters("secret", MD5Utils.encodeByMD5(secret));
		
		post(url, params, callback);
	}
	
	/**
	 * 设置问题与回答
	 * @param beans 问题的答案
	 * @param callback
	 */
	public final static void setProblem(List<QuestionBean> beans,HttpCallback callback) {
		String url = getUrl("user/set_problem");
		AjaxParams params = getParams();
		for (QuestionBean bean:beans) {
			params.addParameters("answer["+bean.getId()+"]", bean.getAnswer());
		}
		post(url, params, callback);
	}
	
	/**
	 * 比较安全问题
	 * @param beans 问题的答案
	 * @param callback
	 */
	public final static void checkProblem(List<QuestionBean> beans,HttpCallback callback) {
		String url = getUrl("user/check_problem");
		AjaxParams params = getParams();
		for (QuestionBean bean:beans) {
			params.addParameters("answer["+bean.getId()+"]", bean.getAnswer());
		}
		post(url, params, callback);
	}
	
	/**
	 * 修改问题与答案
	 * @param modifys 旧问题的答案
	 * @param news  新问题的答案
	 * @param callback
	 */
	public final static void modifyProblem(List<QuestionBean> modifys,List<QuestionBean> news,HttpCallback callback) {
		String url = getUrl("user/modify_problem");
		AjaxParams params = getParams();
		for (QuestionBean bean:modifys) {
			params.addParameters("answer["+bean.getId()+"]", bean.getAnswer());
		}
		for (QuestionBean bean:news) {
			params.addParameters("new_answer["+bean.getId()+"]", bean.getAnswer());
		}
		post(url, params, callback);
	}
	
	/**
	 * 用户注册
	 * @param mobile 手机号码
	 * @param passwd 密码
	 * @param captcha 验证码
	 * @param callback
	 */
	public final static void regist(String mobile,String passwd,String captcha,HttpCallback callback) {
		String url = getUrl("user/regist");
		AjaxParams params = getParams().addParameters("mobile", mobile)
									   .addParameters("passwd", MD5Utils.encodeByMD5(passwd))
									   .addParameters("captcha",captcha);
		post(url, params, callback);
	}
	
	/**
	 * 用户登陆
	 * @param mobile 手机号码
	 * @param passwd 密码
	 * @param callback
	 */
	public final static void login(String mobile,String passwd,HttpCallback callback) {
		String url = getUrl("user/login");
		AjaxParams params = getParams().addParameters("mobile", mobile).addParameters("passwd", MD5Utils.encodeByMD5(passwd));
		post(url, params, callback);
	}
	
	/**
	 * 第三方登陆 
	 * @param type 平台类型
	 * @param id 第三方id
	 * @param callback
	 */
	public final static void loginBySNS(String type,String id,HttpCallback callback) {
		String url = getUrl("user/login_by_s_n_s");
		AjaxParams params = getParams().addParameters("type", type)
				   					   .addParameters("id", id);
		post(url, params, callback);
	}
	
	/**
	 * 重设密码
	 * @param passwd 密码
	 * @param callback
	 */
	public final static void setPasswd(String passwd,HttpCallback callback) {
		String url = getUrl("user/set_passwd");
		AjaxParams params = getParams().addParameters("passwd", MD5Utils.encodeByMD5(passwd));
		post(url, params, callback);
	}
	
	/**
	 * 获取个人信息
	 * @param callback
	 */
	public final static void getProfile(HttpCallback callback) {
		String url = getUrl("user/get_profile");
		AjaxParams params = getParams();
		post(url, params, callback);
	}
	
	/**
	 * 修改个人信息
	 * @param nick 用户昵称
	 * @param sex 性别
	 * @param birth 出生日期
	 * @param mail 邮箱
	 * @param id_city 城市
	 * @param callback
	 */
	public final static void modifyProfile(String nick,String sex,String birth,String mail,String id_city,HttpCallback callback) {
		String url = getUrl("user/modify_profile");
		AjaxParams params = getParams().addParameters("nick", nick)
				   					   .addParameters("sex", sex)
				   					   .addParameters("birth", birth)
				   					   .addParameters("mail", mail)
				   					   .addParameters("id_config_city", id_city);
		post(url, params, callback);
	}
}
