/*
 * Displays the "log" string extra in a text view under a fixed title, with a back button and a
 * "Copy" button that puts the same text on the clipboard through the text-only ClipboardManager
 * and shows a toast.
 */
package com.fenrolor.wishplus.persion;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ShowLogActivity extends BaseActivity {
	private TextView editLog;
	private String showLog;
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_showlog;
	}

	@Override
	protected void initView() {
		showLog = getIntent().getStringExtra("log");
		// The extra must be present: new String throws NullPointerException on null.
		showLog = new String(showLog);
		editLog = (TextView) findView(R.id.editLog);
	}

	@Override
	protected void initListener() {
		setTitle("请求日志");
		setTitleLeftBtn(R.drawable.btn_title_back, this, 0, 0);
		Button btnRight = (Button) setTitleRightBtn(0, this, 0, 0);
		btnRight.setText("Copy");
	}

	@Override
	protected void initData() {
		editLog.setText(showLog);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.title_right_btn:
			onCopy();
			break;

		case R.id.title_left_btn:
			onBackPressed();
			break;
		}
	}
	
	@SuppressWarnings("deprecation")
	private void onCopy() {
		ClipboardManager copy = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text is the same string shown on screen.
		copy.setText(showLog);
		showToast("复制成功");
	}

}
