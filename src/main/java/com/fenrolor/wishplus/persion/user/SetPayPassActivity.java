/*
 * Lets the user set the prize-claim password. The inherited password screen supplies the input
 * field and prompt, and the title's save button runs onSave. A successful server call marks the
 * cached user as having a secret before the screen closes.
 */
package com.fenrolor.wishplus.persion.user;

import android.text.TextUtils;
import android.view.View;

import com.fenrolor.wishplus.persion.R;
import com.ww.bean.ResponseBean;
import com.ww.bean.UserBean;
import com.ww.http.UserApi;
import com.ww.network.HttpCallback;
import com.ww.util.ToastUtil;

/**
 * 设置中奖领取密码
 *
 */
public class SetPayPassActivity extends PayPasswordActivity {

	@Override
	protected void initListener() {
		super.initListener();
		setTitle("设置领取密码");
		setPrompt(R.string.text_set_pay_pass_prompt);
		setTitleRightBtn(R.string.title_text_save, this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_right_btn:
			onSave();
			break;
		}
	}

	private void onSave() {
		String pass = getPass();
		// Only a non-empty entry of exactly six characters is sent; anything else shows a toast
		// and makes no request.
		if (!TextUtils.isEmpty(pass) && pass.length() == 6) {
			HttpCallback callback = new HttpCallback(this, true) {
				public void resultSuccess(ResponseBean responseBean) {
					// Setting has_secret to "1" and storing the user back means later readers of
					// the cached user see the password as set.
					UserBean user = getUser_2();
					user.setHas_secret("1");
					setUser(user);
					ToastUtil.showToast(getContext(), "设置成功");
					finish();
				}
			};
			UserApi.setSecret(pass, callback);
		} else
			ToastUtil.showToast(this, "请认真输入密码");
	}

}
