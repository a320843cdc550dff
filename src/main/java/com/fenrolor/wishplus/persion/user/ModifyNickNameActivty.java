/*
 * Edits the user's nickname, filled in from the cached user. Saving an empty trimmed name shows a
 * toast, and saving an unchanged one just closes. Any other name is sent with the other profile
 * fields as null. On success, the cached user gets the new nickname and the screen returns
 * RESULT_OK.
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
import com.ww.http.UserApi;
import com.ww.network.HttpCallback;
import com.ww.util.ToastUtil;

public class ModifyNickNameActivty extends BaseActivity{
	private EditText editNickname;
	/**
	 * Kept non-null so the equals and length calls below work even when the user has no nickname.
	 */
	private String holdName = "";

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_nickname_modify;
	}

	@Override
	protected void initView() {
		editNickname = (EditText) findViewById(R.id.editNickname);
	}

	@Override
	protected void initListener() {
		setTitle("昵称");
		setTitleRightBtn(R.string.title_text_save, this);
		setBtnBackCancel((Button) setTitleLeftBtn(0, this, 0, 0));
	}

	@Override
	protected void initData() {
		UserBean user = getUser_2();
		holdName = user.getNick();
		if(TextUtils.isEmpty(holdName))
			holdName = "";

		editNickname.setText(holdName);
		// Puts the cursor after the prefilled name.
		editNickname.setSelection(holdName.length());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_right_btn:
			onSave();
			break;

		case R.id.title_left_btn:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	private void onSave() {
		final String nick = editNickname.getText().toString().trim();
		if(TextUtils.isEmpty(nick)) {
			ToastUtil.showToast(this, "请输入昵称");
			return;
		}

		hideSoftKeyBord(editNickname);

		// Compared after trimming, so adding only spaces sends no request.
		if(holdName.equals(nick)) {
			finish();
			return;
		}

		HttpCallback callback = new HttpCallback(this, true) {
			@Override
			public void resultSuccess(ResponseBean response) {
				UserBean user = ModifyNickNameActivty.this.getUser_2();
				user.setNick(nick);
				ModifyNickNameActivty.this.setUser(user);

				ToastUtil.showToast(getContext(),"修改昵称成功");
				ModifyNickNameActivty.this.setResult(RESULT_OK);
				ModifyNickNameActivty.this.finish();
			}
		};

		// The null values leave out the other profile fields, so only the nickname is sent.
		UserApi.modifyProfile(nick, null, null, null, null, callback);
	}
}
