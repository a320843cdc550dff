/*
 * Shared click listener that reads a phone number from the clicked view's tag and opens the call
 * dialog. Views whose tag is empty or missing are ignored.
 */
package com.ww.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ww.util.DialogUtil;

public class CallPhoneListener implements View.OnClickListener {

	private Context mContext;
	
	public CallPhoneListener(Context mContext) {
		this.mContext = mContext;
	}
	
	@Override
	public void onClick(View v) {
		String phone = (String) v.getTag();
		if (!TextUtils.isEmpty(phone)) {
			DialogUtil.showCallPhone(mContext,phone);
		}
	}

}
