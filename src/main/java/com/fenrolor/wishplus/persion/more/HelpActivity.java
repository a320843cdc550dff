/*
 * Lists help topics and opens the tapped one in WebViewActivity, passing the topic's url and
 * title. The list is fetched once in initData from VersionApi.getHelpList and filled into
 * HelpAdapter.
 */
package com.fenrolor.wishplus.persion.more;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.R;
import com.fenrolor.wishplus.persion.WebViewActivity;
import com.ww.adapter.HelpAdapter;
import com.ww.bean.HelpBean;
import com.ww.bean.ResponseBean;
import com.ww.http.VersionApi;
import com.ww.network.HttpCallback;

import java.util.List;

public class HelpActivity extends BaseActivity  implements AdapterView.OnItemClickListener{
	private ListView listView;
	private HelpAdapter mAdapter;
	@Override
	protected int getLayoutResId() {	
		return R.layout.activity_help;
	}

	@Override
	protected void initView() {	
		listView=(ListView) findView(R.id.listView);
	}

	@Override
	protected void initListener() {
		setTitle("帮助");
		setBtnBack((Button) setTitleLeftBtn(0, this, 0, 0));
		listView.setOnItemClickListener(this);
		
	}

	@Override
	protected void initData() {
		mAdapter=new HelpAdapter(this);
		listView.setAdapter(mAdapter);
		VersionApi.getHelpList(new HttpCallback(this,true) {
			
			@Override
			public void resultSuccess(ResponseBean responseBean) {
				// The response data is parsed as a JSON object whose "helpList" member holds the
				// array of topics.
				JSONObject json=JSONObject.parseObject(responseBean.getData());
				List<HelpBean> beans=JSONObject.parseArray(json.getString("helpList"), 
						HelpBean.class);
				mAdapter.addList(beans);
				
			}
		});
		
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

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position,
			long id) {
		// This ListView gets no header views here, so position maps straight to an adapter item.
		HelpBean bean=mAdapter.getItem(position);
		Intent mIntent=new Intent(this,WebViewActivity.class);
		mIntent.putExtra("url", bean.getUrl());
		mIntent.putExtra("title", bean.getTitle());
		startActivity(mIntent);
	}

}
