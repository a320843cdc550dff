/*
 * Shows the installed app version, links to the user agreement, and links to the app store when
 * the server reports a different version. Both links read baseApp.getSystemBean(). currVersion is
 * read in initView and then used by isNew in initListener and by initData, so initView must run
 * before both.
 */
package com.fenrolor.wishplus.persion.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.R;
import com.fenrolor.wishplus.persion.WebViewActivity;
import com.ww.bean.SystemBean;
import com.ww.util.Util;

public class AboutActivity extends BaseActivity {
	private TextView textCurrVer;
	private String currVersion;
	private LinearLayout btnCurrVer;
	private TextView btnProtocol,textNew;
	@Override
	protected int getLayoutResId() {
		
		return R.layout.activity_about;
	}

	@Override
	protected void initView() {
		btnCurrVer=(LinearLayout) findViewById(R.id.btnCurrVer);
		textCurrVer=(TextView) findViewById(R.id.textCurrVer);
		btnProtocol=(TextView) findViewById(R.id.btnProtocol);
		textNew=(TextView) findView(R.id.textNew);
		currVersion=Util.getAppVersion(this);
		
	}

	@Override
	protected void initListener() {
		setTitle("关于");
		setBtnBack((Button) setTitleLeftBtn(0, this, 0, 0));
		addListener(btnProtocol);
		if(isNew()){
			textNew.setVisibility(View.VISIBLE);
			addListener(btnCurrVer);
		}else{
			textNew.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Uses plain string equality, not ordering. Any non-empty server version that differs counts,
	 * so "1.10" against "1.2" shows the marker, and so does an older server version.
	 */
	private boolean isNew(){
		SystemBean bean=baseApp.getSystemBean();
		return bean!=null&&!TextUtils.isEmpty(bean.getVersion_number())&&
				!bean.getVersion_number().equals(currVersion);
	}
	
	/**
	 * Without a SystemBean the tap does nothing.
	 */
	private void onProtocol() {
		SystemBean bean=baseApp.getSystemBean();
		if(bean!=null){
			Intent mIntent=new Intent(this,WebViewActivity.class);
			mIntent.putExtra("title", "用户协议");
			mIntent.putExtra("url", bean.getAgreement_url());
			startActivity(mIntent);	
		}
	}

	@Override
	protected void initData() {
		// A version of "1.0.3" is shown as "v1.0.3".
		textCurrVer.setText(String.format("v%s", currVersion));
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn:
			onBackPressed();
			break;
		case R.id.btnProtocol:
			onProtocol();
			break;
		// This case is only reachable when isNew registered the listener, which needed a non-null
		// SystemBean at that moment.
		case R.id.btnCurrVer:
			SystemBean bean=baseApp.getSystemBean();
			Util.tranceWeb(this, bean.getAppstore_uri());
			
			break;	
		default:
			break;
		}
		
	}
	

}
