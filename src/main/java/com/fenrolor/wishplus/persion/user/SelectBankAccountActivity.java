/*
 * Fetches the user's bank accounts from the server and returns the tapped one to the caller as the
 * "BankAccountBean" extra with RESULT_OK. The title's right button opens AddBackCardActivity for a
 * result, and a returned account is put at the top of the list without a reload.
 */
package com.fenrolor.wishplus.persion.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.R;
import com.ww.adapter.BankAccountAdapter;
import com.ww.bean.BankAccountBean;
import com.ww.bean.ResponseBean;
import com.ww.http.MoneyApi;
import com.ww.network.HttpCallback;

import java.util.List;

public class SelectBankAccountActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	private ListView listView;
	private BankAccountAdapter mAdapter;
	
	/**
	 * Request code for AddBackCardActivity, checked in onActivityResult to tell its result apart.
	 */
	private static final int REQUEST_ADD = 0xB1;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_give_banklist;
	}

	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	protected void initListener() {
		setTitle("选择收款账户");
		setTitleRightBtn(R.string.title_text_add, this);
		setBtnBack((Button) setTitleLeftBtn(0, this, 0, 0));
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		mAdapter = new BankAccountAdapter(this);
		listView.setAdapter(mAdapter);
		MoneyApi.get_bank_list(new HttpCallback(this, true) {
			@Override
			public void resultSuccess(ResponseBean response) {
				// The response data is a JSON object whose "bankList" field holds the array parsed
				// into BankAccountBean items.
				List<BankAccountBean> list = JSONObject.parseArray(JSONObject.parseObject(response.getData()).getString("bankList"), BankAccountBean.class);
				mAdapter.addList(list);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_ADD://更新账户
			// A cancel or a missing extra leaves the list unchanged.
			if (resultCode == RESULT_OK && data != null) {
				BankAccountBean accountBean = (BankAccountBean) data.getSerializableExtra("BankAccountBean");
				if (accountBean != null) {
					// The new account goes first, and notifyDataSetChanged redraws the list.
					mAdapter.addFristItem(accountBean);
					mAdapter.notifyDataSetChanged();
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
		case R.id.title_right_btn:
			onAdd();
			break;
		case R.id.title_left_btn://返回
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The keyboard is hidden before the activity finishes with the chosen account.
		hideSoftKeyBord(listView);
		BankAccountBean accountBean = mAdapter.getItem(position);
		Intent data = new Intent();
		data.putExtra("BankAccountBean", accountBean);
		setResult(RESULT_OK, data);
		finish();
	}
	
	private void onAdd() {
		Intent intent = new Intent(this, AddBackCardActivity.class);
		// Started for a result so that a newly added card comes back under REQUEST_ADD.
		startActivityForResult(intent, REQUEST_ADD);
	}
}
