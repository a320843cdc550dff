/*
 * Registers a new account with a phone number, a password and an SMS code, once the user accepts
 * the service agreement. Input is checked in a fixed order, and the first failing check shows a
 * toast and stops. On success it posts "reg_success" on EventBus, which also closes the login
 * screen, and then finishes itself. The agreement link opens in a web view only when the
 * application holds a SystemBean.
 */
package com.fenrolor.wishplus.persion.login;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.R;
import com.fenrolor.wishplus.persion.WebViewActivity;
import com.ww.bean.SystemBean;
import com.ww.bean.UserBean;
import com.ww.http.CaptchaCallback;
import com.ww.http.UserApi;
import com.ww.http.UserCallback;
import com.ww.util.APPUtils;
import com.ww.util.StringUtils;
import com.ww.util.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * 注册
 */
public class RegActivity extends BaseActivity {

	private EditText editPass;
	private EditText editPhone;
	private Button btnReg;
	// 接受协议开关
	private CheckBox rbProtocol;
	private Button btnAuthcode;
	private EditText editAuthcode;
	private Button btnProtocol;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_reg;
	}

	@Override
	protected void initView() {
		btnReg = (Button) findViewById(R.id.btnReg);
		rbProtocol = (CheckBox) findViewById(R.id.rbProtocol);
		btnAuthcode = (Button) findViewById(R.id.btnAuthcode);
		editAuthcode = (EditText) findViewById(R.id.editAuthcode);
		editPass = (EditText) findViewById(R.id.editPass);
		editPhone = (EditText) findViewById(R.id.editPhone);
		btnProtocol = (Button) findViewById(R.id.btnProtocol);
		btnProtocol.setText(Html.fromHtml(String.format("<u>%s</u>", getString(R.string.text_procotol))));

	}

	@Override
	protected void initListener() {
		addListener(btnReg).addListener(btnAuthcode).addListener(btnProtocol);
		// title部分
		setTitle("注册围猎");
		// 返回按钮
		Button btn = (Button) setTitleLeftBtn(0,this,0,0);
		setBtnBack(btn);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnProtocol:
			onProtocol();
			break;
		case R.id.btnAuthcode:
			onAuthCode();
			break;
		case R.id.btnReg:
			onReg();
			break;
		case R.id.title_left_btn:
			onBackPressed();
			break;
		}
	}

	/** 提交注册 */
	private void onReg() {
		String mobile = editPhone.getText().toString().trim();
		String passwd = editPass.getText().toString().trim();
		String captcha = editAuthcode.getText().toString().trim();
		// Checks run in this order: phone format, password present, password rule (the toast asks
		// for 6-16 characters), code present, agreement ticked. Only the first failure is shown.
		if (!StringUtils.validatePhone(mobile)) {
			ToastUtil.showToast(this, "请认真填写手机号");
		} else if (TextUtils.isEmpty(passwd)) {
			ToastUtil.showToast(this, "请输入密码");
		} else if (!APPUtils.validatePass(passwd)) {
			showToast("请输入6-16位密码");
		} else if (TextUtils.isEmpty(captcha)) {
			ToastUtil.showToast(this, "请输入验证码");
		} else if (!rbProtocol.isChecked()) {
			ToastUtil.showToast(this, getString(R.string.text_procotol_submit));
		} else {
			hideSoftKeyBord(btnReg);
			// 调用网络接口
			UserApi.regist(mobile, passwd, captcha, new UserCallback(this, true) {
				@Override
				public void resultUser(UserBean user) {
					RegActivity.this.showToast("注册成功");
					RegActivity.this.onRegSuccess();
				}
			});
		}
	}

	/** 注册成功 */
	private void onRegSuccess() {
		// Posted before finish so that a LoginActivity still registered on EventBus closes as
		// well.
		EventBus.getDefault().post("reg_success");
		finish();
	}

	/** 发起验证码 */
	private void onAuthCode() {
		String mobile = editPhone.getText().toString().trim();
		if (!StringUtils.validatePhone(mobile)) {
			ToastUtil.showToast(this, "请认真填写手机号");
		} else {
			hideSoftKeyBord(editAuthcode);
			// Captcha type "1" is used for sign-up, whereas the reset screen sends "2". The
			// CaptchaCallback receives the code field.
			UserApi.sendCaptcha(mobile, "1", new CaptchaCallback(this, editAuthcode));
		}
	}

	/** 服务协议 */
	private void onProtocol() {
		SystemBean bean = baseApp.getSystemBean();
		// Without a SystemBean from the application, the tap does nothing.
		if (bean != null) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", "用户协议");
			intent.putExtra("url", bean.getAgreement_url());
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
