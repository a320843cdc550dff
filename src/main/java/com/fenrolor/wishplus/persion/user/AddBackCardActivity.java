/*
 * Collects the holder's name, card number, bank name and phone for a new bank card. The bank name
 * can be typed or picked in BankTypeSelectedActivity. Save checks the fields, sends them with
 * MoneyApi.add_bank, and on success returns a BankAccountBean as the activity result. That bean
 * includes the server-assigned id, and the activity then finishes.
 */
package com.fenrolor.wishplus.persion.user;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenrolor.wishplus.persion.BankTypeSelectedActivity;
import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.R;
import com.ww.bean.BankAccountBean;
import com.ww.bean.BankTypeBean;
import com.ww.bean.ResponseBean;
import com.ww.http.MoneyApi;
import com.ww.network.HttpCallback;

public class AddBackCardActivity extends BaseActivity {
	/**
	 * Request code for the bank picker; onActivityResult acts only on this code.
	 */
	private static final int REQUESTCODE_ADD=0xa1;
	private TextView textPromptHtml;
	private EditText editPhone,editBankName,editCradNum,editCradName;
	private Button btnMore;
	private BankTypeBean mBankType;
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_add_bank_card;
	}

	@Override
	protected void initView() {
	    textPromptHtml=(TextView) findViewById(R.id.textPromptHtml);	
	    editPhone=(EditText) findViewById(R.id.editPhone);	
	    btnMore=(Button) findViewById(R.id.btnMore);
	    editBankName=(EditText) findViewById(R.id.editBankName);
	    editCradNum=(EditText) findViewById(R.id.editCradNum);
	    editCradName=(EditText) findViewById(R.id.editCradName);
	    textPromptHtml.setText(Html.fromHtml(getString(R.string.text_prompt_info)));
		
	}

	@Override
	protected void initListener() {
		addListener(btnMore);
		setTitle("添加银行卡");
		setTitleRightBtn(R.string.title_text_save, this);
		setBtnBack((Button) setTitleLeftBtn(0, this, 0, 0));
		
	}

	@Override
	protected void initData() {
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUESTCODE_ADD:
			if(resultCode==RESULT_OK){
				// The picker returns a BankTypeBean under "BankTypeBean". Its name goes into the
				// bank field with the cursor at the end, so the field stays editable.
				mBankType=(BankTypeBean) data.getSerializableExtra("BankTypeBean");
			    if(mBankType!=null){
			    	editBankName.setText(mBankType.getName());
			    	editBankName.setSelection(editBankName.length());
			    }
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn:
			onBackPressed();
			break;
		case R.id.btnMore:
			onMore(v);
			break;
		case R.id.title_right_btn:
			onSave(v);
			break;

		default:
			break;
		}
		
	}

	private void onMore(View v) {
		hideSoftKeyBord(v);
		Intent mIntent=new Intent(this,BankTypeSelectedActivity.class);
		startActivityForResult(mIntent,REQUESTCODE_ADD);
		
		
	}
	
	private void onSave(View v) {
		final String name=editCradName.getText().toString().trim();
		final String account=editCradNum.getText().toString().trim();
		final String bank=editBankName.getText().toString().trim();
		final String mobile=editPhone.getText().toString().trim();
		// Checks run in field order and stop at the first empty one. Only emptiness after trim is
		// checked, not format.
		if(TextUtils.isEmpty(name)){
			showToast("输入持卡人姓名");
			return;
		}else if(TextUtils.isEmpty(account)){
			showToast("输入银行卡号");
			return;
		}else if(TextUtils.isEmpty(bank)){
			showToast("输入银行名字");
			return;
		}else if(TextUtils.isEmpty(mobile)){
			showToast("输入电话");
			return;
		}
		// The picked type id is sent only while the bank field still equals the picked bank's
		// name; otherwise "0" is sent. Picking "X Bank" and then editing it to "X Bank Ltd" sends
		// "0".
		String type="0";
		if(mBankType!=null&&mBankType.getName().equals(bank)){
			type=mBankType.getId();
		}
		// Copied into a final local so the anonymous callback can capture it.
		final String bankType=type;
		hideSoftKeyBord(v);
		MoneyApi.add_bank(bankType, name, account, bank, mobile, new HttpCallback(this,true) {
			
			@Override
			public void resultSuccess(ResponseBean responseBean) {
				showToast("添加成功");
				BankAccountBean bean=new BankAccountBean();
				bean.setName(name);
				bean.setId_config_bank_type(bankType);
				bean.setAccount(account);
				bean.setBank(bank);
				bean.setMobile(mobile);
				JSONObject json = JSONObject.parseObject(responseBean.getData());				
				// The new card's id comes from the "id" of the "bank" object in the response data.
				String id=json.getJSONObject("bank").getString("id");
				bean.setId(id);
				// The caller receives the new card under "BankAccountBean" with RESULT_OK.
				Intent mIntent=new Intent();
				mIntent.putExtra("BankAccountBean", bean);
				setResult(RESULT_OK,mIntent);
				finish();				
			}
		});
		
	}
	

}
