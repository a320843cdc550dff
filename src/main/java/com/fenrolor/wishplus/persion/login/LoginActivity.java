/*
 * Signs a user in either with phone and password or through WeChat, QQ or Sina Weibo
 * authorization, then closes once the server accepts the login. Third-party results come back on
 * different paths. WeChat and QQ arrive as EventBus events, each handled by the onEventMainThread
 * overload for its event type. QQ and Weibo also rely on onActivityResult being forwarded to their
 * SDK wrappers. Each provider ends in UserApi.loginBySNS with its type code and the provider's
 * user id. The screen also closes when registration posts "reg_success".
 */
package com.fenrolor.wishplus.persion.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.R;
import com.ww.bean.ResponseBean;
import com.ww.bean.UserBean;
import com.ww.http.UserApi;
import com.ww.http.UserCallback;
import com.ww.network.HttpCallback;
import com.ww.shared.ShareQQ;
import com.ww.shared.ShareWX;
import com.ww.shared.SinaWeiBoApi;
import com.ww.util.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

	private EditText editPhone, editPass;
	private Button btnForget, btnLogin;
	private Button btnWchat, btnQQ, btnSina;
	private ShareQQ shareQQ;
	/**QQ登录授权监听*/
	private ShareQQ.QQAuthListener qqAuthListener;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_login;
	}

	@Override
	protected void initView() {
		// Registration must happen before any provider can deliver its event. The matching
		// unregister is in onDestroy.
		EventBus.getDefault().register(this);
		shareQQ = new ShareQQ(this);
		// The QQ listener is built once here and reused for every QQ login attempt.
		qqAuthListener=new ShareQQ.QQAuthListener(this);

		// 控件初始化
		btnForget = (Button) findViewById(R.id.btnForget);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		editPass = (EditText) findViewById(R.id.editPass);
		editPhone = (EditText) findViewById(R.id.editPhone);
		btnWchat = (Button) findViewById(R.id.btnWchat);
		btnQQ = (Button) findViewById(R.id.btnQQ);
		btnSina = (Button) findViewById(R.id.btnSina);
		// title部分
		setTitle("登录围猎");
		Button btnRight = (Button) setTitleRightBtn(0, this, -1, -1);
		btnRight.setText(getString(R.string.title_text_reg));
		Button btnLeft = (Button) setTitleLeftBtn(0, this, -1, -1);
		setBtnBack(btnLeft);

		btnForget.setText(Html.fromHtml(String.format("<u>%s</u>", getString(R.string.text_forget))));
	}

	@Override
	protected void initListener() {
		addListener(btnLogin).addListener(btnForget).addListener(btnWchat).addListener(btnLogin).addListener(btnQQ)
				.addListener(btnSina);
	}

	@Override
	protected void initData() {
	}

	/** 微信登录成功 */
	public void onEventMainThread(SendAuth.Resp resp) {
		// The WeChat response carries only a code, which is exchanged through getWchatToken to
		// learn the openid.
		String loginCode = resp.code;
		UserApi.getWchatToken(this, loginCode, new HttpCallback(this, true) {
			@Override
			public void resultSuccess(ResponseBean response) {
			}

			// The openid is read from the raw JSON of the token response in onSuccess;
			// resultSuccess is left empty.
			@Override
			public void onSuccess(String url, Object responseObject) {
				String json = responseObject.toString();
				String openId = JSONObject.parseObject(json).getString("openid");
				LoginActivity.this.onWchatAuthSuccess(openId);
			}
		});
	}

	/** 注册成功刷新 */
	public void onEventMainThread(String action) {
		// RegActivity posts this string after a successful sign-up, so the login screen leaves
		// along with it.
		if ("reg_success".equals(action)) {
			finish();
		}
	}

	/** QQ登录异步回调 */
	public void onEventMainThread(Bundle bundle) {
		// Bundles without the "qq_auth" action are ignored. The id is read under the key "openID".
		if ("qq_auth".equals(bundle.getString("action"))) {
			String openId = bundle.getString("openID");
			onQQauthSuccess(openId);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// QQ相关回调
		if (!shareQQ.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
			// 新浪内部回调
			if (sinaWeiBoApi != null) {
				sinaWeiBoApi.notifyAuthorizeCallBack(requestCode, resultCode, data);
			}
		}
	}

	/** 登录 */
	void onLogin() {
		String mobile = editPhone.getText().toString().trim();
		String passwd = editPass.getText().toString().trim();
		// Both fields are trimmed, so input of spaces alone counts as empty. Unlike registration,
		// the phone format is not checked here.
		if (TextUtils.isEmpty(mobile)) {
			ToastUtil.showToast(this, "输入手机号");
		} else if (TextUtils.isEmpty(passwd)) {
			ToastUtil.showToast(this, "输入密码");
		} else {
			hideSoftKeyBord(btnLogin);
			// 调用网络接口
			UserCallback callback = new UserCallback(this, true) {
				@Override
				public void resultUser(UserBean user) {
					LoginActivity.this.showToast("登录成功");
					LoginActivity.this.onLoginSuccess();
				}
			};
			UserApi.login(mobile, passwd, callback);
		}
	}

	/** 登录成功 */
	private void onLoginSuccess() {
		finish();
	}

	/** 忘记密码 */
	void onForget() {
		hideSoftKeyBord(btnForget);
		Intent intent = new Intent(this, RemarkPassActivity.class);
		startActivity(intent);
	}

	/** 注册 */
	void onReg() {
		Intent intent = new Intent(this, RegActivity.class);
		startActivity(intent);
	}

	/** qq登录 */
	void onQQLogin() {
		shareQQ.ssoAuth(this,qqAuthListener);
	}

    SinaWeiBoApi sinaWeiBoApi;
	/** 新浪微博登录 */
	void onSinaLogin() {
		// The Weibo wrapper and its listener are created on the first tap and reused after that.
		// onActivityResult relies on this field to forward results.
		if (sinaWeiBoApi == null) {
			sinaWeiBoApi = new SinaWeiBoApi(this);
			sinaWeiBoApi.setSinaAuthListener(new SinaWeiBoApi.SinaAuthListener() {
				@Override
				public void onAuthSuccess(boolean hasToken, Bundle values, Oauth2AccessToken authToken) {
					// Without a token nothing happens, as with the empty error and cancel handlers
					// below, so the user stays on this screen.
					if (hasToken) {
						String uid = authToken.getUid();
						LoginActivity.this.onWeiboAuthSuccess(uid);
					}
				}

				@Override
				public void onAuthException(WeiboException e) {
				}

				@Override
				public void onAuthCancel() {
				}
			});
		}

		sinaWeiBoApi.sosAuth();
	}

	/** 微博登录成功，通知服务器 */
	private void onWeiboAuthSuccess(String uid) {
		// Type code "3" marks Weibo, while WeChat uses "1" and QQ "2", each sent with the
		// provider's user id.
		UserApi.loginBySNS("3",uid, new UserCallback(this, true) {
			@Override
			public void resultUser(UserBean user) {
				LoginActivity.this.showToast("登录成功");
				LoginActivity.this.onLoginSuccess();
			}
		});
	}

	/** 微信登录成功，通知服务器 */
	private void onWchatAuthSuccess(String uid) {
		UserApi.loginBySNS("1",uid, new UserCallback(this, true) {
			@Override
			public void resultUser(UserBean user) {
				LoginActivity.this.showToast("登录成功");
				LoginActivity.this.onLoginSuccess();
			}
		});
	}

	/** qq登录成功 */
	private void onQQauthSuccess(String uid) {
		UserApi.loginBySNS("2",uid, new UserCallback(this, true) {
			@Override
			public void resultUser(UserBean user) {
				LoginActivity.this.showToast("登录成功");
				LoginActivity.this.onLoginSuccess();
			}
		});
	}

	/** 微信登录 */
	void onWchatLogin() {
		ShareWX.ssoAuth(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The keyboard is hidden on every click, whichever control was tapped.
		hideSoftKeyBord(editPass);
		switch (v.getId()) {
		case R.id.btnLogin:
			onLogin();
			break;
		case R.id.btnForget:
			onForget();
			break;
		case R.id.title_right_btn:
			onReg();
			break;
		case R.id.title_left_btn:
			onBackPressed();
			break;
		case R.id.btnWchat:
			onWchatLogin();
			break;
		case R.id.btnQQ:
			onQQLogin();
			break;
		case R.id.btnSina:
			onSinaLogin();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
