/*
 * Shows one address passed in under "AddressBean" and lets the user edit it, delete it, or make it
 * the default. Edits come back from AddressInputActivity through onActivityResult and replace
 * addressBean. A default change updates both addressBean and the local database. Leaving with back
 * returns the current addressBean. Deleting removes the address on the server and locally, then
 * finishes with RESULT_OK and no data.
 */
package com.fenrolor.wishplus.persion.user;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.R;
import com.ww.bean.AddressBean;
import com.ww.bean.ResponseBean;
import com.ww.db.DaoUtils;
import com.ww.http.AddressApi;
import com.ww.network.HttpCallback;

public class AddressDetalActivity extends BaseActivity{
	private static final int REQUEST_MODIFY=0xd1;
	private Button btnDelAddress,btnSetNormal;
	private AddressBean addressBean;
    private TextView textDetal,textCode,textPhone,textName;
	@Override
	protected int getLayoutResId() {
		
		return R.layout.activity_address_detal;
	}

	@Override
	protected void initView() {
		addressBean=(AddressBean) getIntent().getSerializableExtra("AddressBean");
		btnDelAddress=(Button) findViewById(R.id.btnDelAddress);
        textDetal=(TextView) findViewById(R.id.textDetal);
        textCode=(TextView) findViewById(R.id.textCode);
        textPhone=(TextView) findViewById(R.id.textPhone);
        textName=(TextView) findViewById(R.id.textName);
        btnSetNormal=(Button) findViewById(R.id.btnSetNormal);
				
	}

	@Override
	protected void initListener() {
		setTitle("地址详情");
		setTitleRightBtn(R.string.title_text_modify, this);
		setBtnBack((Button) setTitleLeftBtn(0, this, 0, 0));
		addListener(btnDelAddress)
		.addListener(btnSetNormal);
		
	}

	@Override
	protected void initData() {
		if(addressBean!=null){
			textName.setText(addressBean.getName());
			textPhone.setText(addressBean.getMobile());
			textCode.setText(addressBean.getPost());
			// City and street are joined with no separator.
			textDetal.setText(addressBean.getCitys() + addressBean.getAddress());
		}
		
	}
	/**
	 * Always reports RESULT_OK with the current bean, even when nothing changed, so the caller can
	 * refresh from it.
	 */
	@Override
	public void onBackPressed() {
		Intent mIntent = new Intent();
		mIntent.putExtra("AddressBean", addressBean);
		setResult(RESULT_OK, mIntent);
		finish();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn:
			onBackPressed();
			break;
		case R.id.title_right_btn:
			onModify();
			break;
		case R.id.btnDelAddress:
			onDelAddress();
			break;
		case R.id.btnSetNormal:
			onSetNormal();
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("地址详情..... + "+(data==null));
		// Any request code with RESULT_OK and a bean in the data replaces the shown address.
		// initData then runs again to refresh the text fields.
		if(resultCode==RESULT_OK){
			// Assumes the Intent is non-null whenever the result is RESULT_OK.
			AddressBean bean=(AddressBean) data.getSerializableExtra("AddressBean");
			if(bean!=null){
				addressBean=bean;
				initData();
			}
		}
	}

	private void onSetNormal() {
		if(addressBean!=null){
			AddressApi.setAsDefault(addressBean.getId(), new HttpCallback(this,true) {
				
				@Override
				public void resultSuccess(ResponseBean responseBean) {
					showToast("设置成功");
					// The two local updates run in order, and the one that sets this address's id
					// to "1" runs last, so this address ends up flagged "1" whatever the first
					// call touches.
					DaoUtils.updateAddress(db, "", "0");
					DaoUtils.updateAddress(db, addressBean.getId(), "1");
					// Keeps the in-memory bean in step, so pressing back returns it flagged as
					// default.
					addressBean.setIs_default("1");
				}
			});
			
		}
	}

	private void onModify() {
		if(addressBean!=null){
			Intent mIntent=new Intent(this,AddressInputActivity.class);
			mIntent.putExtra("modify", true);
			mIntent.putExtra("AddressBean", addressBean);			
			startActivityForResult(mIntent, REQUEST_MODIFY);			
		}
		
	}

	private void onDelAddress() {
		if(addressBean!=null){
			AddressApi.remove(addressBean.getId(), new HttpCallback(this,true) {
				@Override
				public void resultSuccess(ResponseBean responseBean) {
					showToast("删除成功");
					DaoUtils.delAddress(db, addressBean.getId());
					// The result carries no Intent, so the caller gets RESULT_OK with null data.
					setResult(RESULT_OK);
					finish();
					
				}
			});
			
		}
	}
	
}
