/*
 * Menu screen for the pickup password with two entries. One opens ModifyPayPassActivity. The other
 * starts recovery through ValidateIssueActivity with the forget-password action, but only when the
 * user has a security question set up.
 */
package com.fenrolor.wishplus.persion.user;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.R;
import com.ww.util.ToastUtil;

public class PayPassManagerActivity extends BaseActivity {

	private TextView textFindPayPass,textModifyPayPass;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_pay_pass_manager;
	}

	@Override
	protected void initView() {
		textFindPayPass = (TextView) findViewById(R.id.textFindPayPass);
		textModifyPayPass = (TextView) findViewById(R.id.textModifyPayPass);
	}

	@Override
	protected void initListener() {
		setTitle("领取密码");
		setBtnBack((Button) setTitleLeftBtn(0, this, 0, 0));
		addListener(textModifyPayPass).addListener(textFindPayPass);
	}

	/**
	 * The screen has no data to load.
	 */
	@Override
	protected void initData() {
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.textModifyPayPass:
			onModifyPayPass();
			break;
		case R.id.textFindPayPass:
			onFindPayPass();
			break;
		case R.id.title_left_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void onModifyPayPass() {
		Intent intent = new Intent(this, ModifyPayPassActivity.class);
		startActivity(intent);
	}

	private void onFindPayPass() {
		// Comparing with "1".equals treats a null or any other flag value as no security question
		// set, so only a toast is shown.
		if(!"1".equals(getUser_2().getHas_problem())){
			ToastUtil.showToast(this, "找回密码,需要提供安全问题!");
		}else{
			Intent intent = new Intent(this, ValidateIssueActivity.class);
			intent.putExtra("action", ModifyPayPassActivity.ACTION_FORGET_PAY_PASS);
			startActivity(intent);
		}
	}

}
