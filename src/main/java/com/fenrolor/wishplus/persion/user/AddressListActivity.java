/*
 * Shows the current user's addresses from the local database in one of two modes, set by the
 * "manager" extra. In pick mode it also refreshes from the server, returns the tapped address to
 * the caller, and can open itself in manager mode. In manager mode, tapping an address opens
 * AddressDetalActivity, and the add button opens AddressInputActivity. A child finishing with
 * RESULT_OK triggers a reload from the database.
 */
package com.fenrolor.wishplus.persion.user;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.R;
import com.ww.adapter.AddressAdapter;
import com.ww.bean.AddressBean;
import com.ww.bean.ResponseBean;
import com.ww.db.DaoUtils;
import com.ww.http.AddressApi;
import com.ww.network.HttpCallback;

import java.util.List;

/**
 * 地址列表
 * 
 */
public class AddressListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView listView;
	private AddressAdapter mAdapter;
	
	private View llayManager;
	private Button btnAdd;
	
	private HttpCallback callback;
	/**
	 * REQUEST_MODIFY serves both the manager screen and the detail screen; onActivityResult does
	 * not distinguish request codes.
	 */
	private static final int REQUEST_MODIFY  = 209;
	private static final int REQUEST_ADD     = 210;
	
	private boolean isAddressManager = false;
	/**
	 * Set once loadCache finds rows; it decides the second argument of the network callback and
	 * whether failures are reported.
	 */
	private boolean isCache = false;
	private String currAddressId;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_addresslist;
	}

	@Override
	protected void initView() {
		isAddressManager = getIntent().getBooleanExtra("manager", false);
		currAddressId = getIntent().getStringExtra("addressId");
		listView = (ListView) findViewById(R.id.listView);
		llayManager = findView(R.id.llayManger);
		listView.setOnItemClickListener(this);
		
		btnAdd = (Button) findView(R.id.btnAdd);
	}

	@Override
	protected void initListener() {
		if(!isAddressManager){
			setTitle("选择收货地址");
			llayManager.setVisibility(View.GONE);
			setTitleRightBtn(R.string.title_text_manager, this);
		}else{
			setTitle("管理收货地址");
		}
		setBtnBack((Button) setTitleLeftBtn(0, this,0,0));
		
		addListener(btnAdd);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Routes the hardware back key through onBackPressed so manager mode still sets RESULT_OK.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void initData() {
		mAdapter = new AddressAdapter(this, isAddressManager,currAddressId);
		listView.setAdapter(mAdapter);
		// Cached rows are loaded before the callback is built, so isCache is already known when it
		// passes !isCache.
		loadCache();
		if(callback ==null){
			callback = new HttpCallback(this,!isCache){
				@Override
				public void resultSuccess(ResponseBean response) {
					JSONObject json = JSONObject.parseObject(response.getData());
					// Rows from the "addressList" array are written to the database and the list
					// is then reloaded from it, so the adapter is filled from the database, not
					// from the response.
					List<AddressBean> datas = JSONObject.parseArray(json.getString("addressList"), AddressBean.class);

					DaoUtils.insertLists(db.getSqliteHelperInstance().getReadableDatabase(), datas);
					loadCache();
				}
				
				@Override
				public void onFail(int errorCode, String url) {
					// With cached rows available, a failed refresh is silent.
					if(isCache)return;
					super.onFail(errorCode, url);
				}
			};
		}
		// Manager mode skips the request and shows only what is in the database.
		if(!isAddressManager){
			AddressApi.getList(callback);
		}
	}
	
	/**从数据库中加载*/
	private void loadCache(){
		List<AddressBean> list = DaoUtils.getAddressList(db.getSqliteHelperInstance().getReadableDatabase(), getUser_2().getId());
		// Skips updating the adapter once the activity is finishing, since this also runs from the
		// network callback.
		if(isFinishing())return;
		mAdapter.addList(list);
		if (list != null && !list.isEmpty()) {
			isCache = true;
		}
	}
	
	@Override
	public void onBackPressed() {
		if(isAddressManager){
			// Manager mode returns RESULT_OK on back so the pick-mode screen that launched it
			// reloads.
			setResult(RESULT_OK);
			finish();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnAdd:		//添加新地址
			onAddNewAddress();
			break;
		case R.id.title_right_btn:	//管理
			onManagerAddress();
			break;
		case R.id.title_left_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**管理：Address 增加，删除，修改*/
	private void onManagerAddress() {
		Intent it = new Intent(this,AddressListActivity.class);
		it.putExtra("manager", true);
		startActivityForResult(it,REQUEST_MODIFY);
	}
	
	/**增加新地址*/
	private void onAddNewAddress() {
		Intent it = new Intent(this,AddressInputActivity.class);
		startActivityForResult(it, REQUEST_ADD);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		AddressBean addressBean = mAdapter.getItem(position);
		if(isAddressManager){
			Intent it = new Intent(this,AddressDetalActivity.class);
			it.putExtra("AddressBean", addressBean);
			startActivityForResult(it, REQUEST_MODIFY);
		}else{
			Intent it = new Intent();
			it.putExtra("AddressBean", addressBean);
			setResult(RESULT_OK,it);
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads on any successful child result, whichever request code it came with.
		if(RESULT_OK == resultCode){
			loadCache();
		}
	}
}
