/*
 * Binds a new mobile number to the current user. One button requests a verification code for the
 * number in editNewPhone, and the title confirm button sends that number with the entered code. On
 * success the stored user gets the new number and the screen closes.
 */
package com.fenrolor.wishplus.persion.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.R;
import com.ww.bean.ResponseBean;
import com.ww.bean.UserBean;
import com.ww.http.CaptchaCallback;
import com.ww.http.UserApi;
import com.ww.network.HttpCallback;
import com.ww.util.StringUtils;
import com.ww.util.ToastUtil;

/** 绑定手机号码 */
public class BuildPhoneActivity extends BaseActivity {
    private EditText editCode,editNewPhone;
    private Button btnAuthcode;
    
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_build_phone;
	}

	@Override
	protected void initView() {
		editCode = (EditText) findViewById(R.id.editCode);
		btnAuthcode = (Button) findViewById(R.id.btnAuthcode);
		editNewPhone = (EditText) findViewById(R.id.editNewPhone);
	}

	@Override
	protected void initListener() {
		setTitle("绑定手机号码");
		setTitleRightBtn(R.string.title_text_confirm, this);
        setBtnBack((Button) setTitleLeftBtn(0, this,0,0));	// 后退按钮

        addListener(btnAuthcode);                           // 发送验证码
	}

	@Override
	protected void initData() {
		
	}
	
	@Override
		public void onClick(View v) {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.btnAuthcode:					// 请求验证码
				onAuthCode();
				break;
			case R.id.title_right_btn:				// 绑定
				onConfirm();
				break;
			case R.id.title_left_btn:
				onBackPressed();
				break;
			default:
				break;
			}
		}

	// 请求验证码
	    private void onAuthCode() {
	        final String phone = editNewPhone.getText().toString().trim();
	        // The number must pass validatePhone before a code is requested; CaptchaCallback is
	        // given editCode, the field where the code is entered.
	        if(!StringUtils.validatePhone(phone)){
	            ToastUtil.showToast(this, getString(R.string.toast_phone));
	            return;
	        }
	        hideSoftKeyBord(btnAuthcode);
	        UserApi.sendCaptcha(phone, "3", new CaptchaCallback(this, editCode));
	    }

        
    // 验证 绑定手机号码
    private void onConfirm() {
    	final String phone = editNewPhone.getText().toString().trim();
        final String code = editCode.getText().toString().trim();
        // The number is validated again here because it may have been edited after the code was
        // sent; the code is only checked for being non-empty.
        if(!StringUtils.validatePhone(phone)){
            ToastUtil.showToast(this, "输入的手机号不合法");
            return;
        }else if(TextUtils.isEmpty(code)){
            ToastUtil.showToast(this, "请输入手机收到的验证码");
            return;
        }
        
      //验证新的手机号码    	
    	hideSoftKeyBord(btnAuthcode);
    	UserApi.setMobile(phone,code,new HttpCallback(this,true){
			@Override
			public void resultSuccess(ResponseBean response) {
				showToast("绑定手机成功");
				// The stored user object is updated with the bound number and written back through
				// setUser before the screen finishes.
				UserBean user = getUser_2();
				user.setMobile(phone);
				setUser(user);
				finish();
			}
    	});
    }
}
