/*
 * Resets a forgotten password. The user requests an SMS code for a phone number, enters it with a
 * new password typed twice, and submits through the title bar's right button. On success it shows
 * a toast and finishes.
 */
package com.fenrolor.wishplus.persion.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.R;
import com.ww.bean.ResponseBean;
import com.ww.http.CaptchaCallback;
import com.ww.http.UserApi;
import com.ww.network.HttpCallback;
import com.ww.util.StringUtils;
import com.ww.util.ToastUtil;

/**
 * 重置密码
 */
public class RemarkPassActivity extends BaseActivity {

	private EditText editPhone;
	private Button btnAuthcode;
	private EditText editAuthcode;
	private EditText editPass;
	private EditText editRepass;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_remakepass;
	}

	@Override
	protected void initView() {
		editRepass = (EditText) findViewById(R.id.editRepass);
		editPass = (EditText) findViewById(R.id.editPass);
		editAuthcode = (EditText) findViewById(R.id.editAuthcode);
		btnAuthcode = (Button) findViewById(R.id.btnAuthcode);
		editPhone = (EditText) findViewById(R.id.editPhone);
	}

	@Override
	protected void initListener() {
		// title部分
		setTitle("重置密码");
		// The right title button acts as the submit button, since onClick maps title_right_btn to
		// onNext.
		setTitleRightBtn(R.string.title_text_next, this);

		Button btnLeft = (Button) setTitleLeftBtn(0, this, -1, -1);
		setBtnBack(btnLeft);

		addListener(btnAuthcode);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnAuthcode:
			onAuthcode();
			break;
		case R.id.title_right_btn:
			onNext(v);
			break;
		case R.id.title_left_btn:
			onBackPressed();
			break;
		}
	}
	
	/** 获取验证码 */
	private void onAuthcode(){
		String mobile = editPhone.getText().toString().trim();
		// Requesting a code needs only a non-empty number, and the validatePhone check runs on
		// submit. Type "2" marks a password reset.
		if (TextUtils.isEmpty(mobile)) {
			ToastUtil.showToast(this, "请输入手机号");
		}else {
			UserApi.sendCaptcha(mobile, "2", new CaptchaCallback(this, editAuthcode));
		}
	}

	/** 下一步，提交修改 */
	private void onNext(View v) {
		String mobile = editPhone.getText().toString().trim();
		String captcha = editAuthcode.getText().toString().trim();

		String npasswd = editPass.getText().toString().trim();
		String repasswd = editRepass.getText().toString().trim();

		if (!StringUtils.validatePhone(mobile)) {
			ToastUtil.showToast(this, "请认真填写手机号");
		} else if (TextUtils.isEmpty(captcha)) {
			ToastUtil.showToast(this, "输入验证码");
		} else if (TextUtils.isEmpty(npasswd)) {
			ToastUtil.showToast(this, "输入新密码");
		} else if (!npasswd.equals(repasswd)) {
			ToastUtil.showToast(this, "两次密码输入不一致");
		} else {
			hideSoftKeyBord(v);
			// The phone, new password and code go to forgotPasswd, and nothing is stored locally
			// on success.
			UserApi.forgotPasswd(mobile, npasswd, captcha, new HttpCallback(this, true) {
				@Override
				public void resultSuccess(ResponseBean response) {
					ToastUtil.showToast(RemarkPassActivity.this, "修改成功");
					RemarkPassActivity.this.finish();
				}
			});
		}
	}
}
