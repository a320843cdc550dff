/*
 * A test screen with one button and an image; each press of the button appends two spaces and a
 * span from APPUtils.getSpannableString, built from a fixed label and colour, to the button's own
 * text.
 */
package com.fenrolor.wishplus.persion;

import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ww.util.APPUtils;

public class TestActivity extends BaseActivity {
	private Button btnTest;
	private ImageView img;
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_test;
	}

	@Override
	protected void initView() {
		btnTest = (Button) findView(R.id.btnTest);
		img = (ImageView) findView(R.id.img);
	}

	@Override
	protected void initListener() {
		addListener(btnTest);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnTest:
			SpannableString span = APPUtils.getSpannableString(this, "测试标签", "#99eaac");
			// The text grows on every press: after two presses the button carries the label twice,
			// each after two spaces.
			btnTest.append("  ");
			btnTest.append(span);
			break;

		default:
			break;
		}
	}

}
