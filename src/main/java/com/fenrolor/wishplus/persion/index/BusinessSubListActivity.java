/*
 * Lists every branch of a shop from the "store_list" extra set by BusinessDetalActivity, and
 * closes at once when that extra is missing; initData hands the list to BusinessSubAdapter.
 */
package com.fenrolor.wishplus.persion.index;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.R;
import com.ww.adapter.BusinessSubAdapter;
import com.ww.bean.StoreBean;
import com.ww.util.ScreenUtil;

import java.util.List;

public class BusinessSubListActivity extends BaseActivity {
	private ListView listView;
	private List<StoreBean> storeBeans;
	private BusinessSubAdapter mAdapter;
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_business_sub_list;
	}

	@Override
	protected void initView() {
		storeBeans  =(List<StoreBean>) getIntent().getSerializableExtra("store_list");
		if(storeBeans==null){
			finish();
		}else{
			listView = (ListView) findView(R.id.listView);
			// The header is an empty View whose height is 92 scaled through ScreenUtil, so the
			// first row starts that far down. It is added here, before setAdapter in initData,
			// which older Android versions require.
			listView.addHeaderView(getHeadView());
		}
	}
	
	private View getHeadView(){
		View view = new View(this);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtil.getScalePxValue(92));
		view.setLayoutParams(params);
		return view;
	}

	@Override
	protected void initListener() {
		setTitle("分店列表");
		setBtnBack((Button) setTitleLeftBtn(0, this, 0, 0));
	}

	@Override
	protected void initData() {
		mAdapter = new BusinessSubAdapter(this);
		listView.setAdapter(mAdapter);
		mAdapter.addList(storeBeans);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn:
			onBackPressed();
		default:
			break;
		}
	}
}
