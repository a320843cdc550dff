/*
 * Abstract base for password-entry screens. It inflates activity_pay_pass, holds the password
 * field and the prompt text, and gives subclasses setPrompt, getPass and clear. It sets no title
 * and handles only the back button, so subclasses decide what to do with the entered password.
 */
package com.fenrolor.wishplus.persion.user;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.R;
import com.ww.view.PasswordView;

public abstract class PayPasswordActivity extends BaseActivity {

	private PasswordView passwordView;
	private TextView textPrompt;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_pay_pass;
	}

	@Override
	protected void initView() {
		passwordView=(PasswordView) findViewById(R.id.passwordView);
		textPrompt=(TextView)findViewById(R.id.textPrompt);
	}
	
	@Override
	protected void initListener() {
		setBtnBack((Button)setTitleLeftBtn(0,this,0,0));
	}
	
	/**
	 * Looks up the string resource and passes it to the String overload.
	 */
	public void setPrompt(int resId){
		setPrompt(getString(resId));
	}
	
	public void setPrompt(String prompt){
		textPrompt.setText(prompt);
	}
	
	/**
	 * Returns the field's raw text without trimming or checking its length.
	 */
	public String getPass(){
		return passwordView.getText().toString();
	}
	
	public void clear(){
		passwordView.clear();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
