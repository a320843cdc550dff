/*
 * Shows the page from the "url" extra in a WebView under the "title" extra, with the title bar's
 * left button going back.
 */
package com.fenrolor.wishplus.persion;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

/**
 * 网页：extras "title" 标题，"url" 地址
 */
public class WebViewActivity extends BaseActivity {
	private WebView webView;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_webview;
	}

	@Override
	protected void initView() {
		webView = (WebView) findView(R.id.webview);
	}

	@Override
	protected void initListener() {
		setTitle(getIntent().getStringExtra("title"));
		setBtnBack((Button) setTitleLeftBtn(0, this, 0, 0));
	}

	@Override
	protected void initData() {
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The base class handles the click first; only the left title button is handled here.
		if (v.getId() == R.id.title_left_btn) {
			onBackPressed();
		}
	}

}
