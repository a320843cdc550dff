/*
 * Shows one prize with a delivery address, either as a pickup order to confirm or as a read-only
 * pickup record. The boolean extra "show" picks the mode. In record mode the address is built from
 * the prize itself and the submit controls are hidden. In order mode the address is the first one
 * stored locally for the user; if there is none, it is fetched from the server and saved first,
 * and it can be replaced through the address list or address input screens, which return through
 * onActivityResult. Submitting asks for a six-character password, sends the pickup request, then
 * posts the updated prize on EventBus and closes.
 */
package com.fenrolor.wishplus.persion.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.BaseApplication;
import com.fenrolor.wishplus.persion.R;
import com.ww.adapter.ABaseAdapter;
import com.ww.adapter.IViewHolder;
import com.ww.bean.AddressBean;
import com.ww.bean.PrizeBean;
import com.ww.bean.ResponseBean;
import com.ww.db.DaoUtils;
import com.ww.http.AddressApi;
import com.ww.http.LotteryApi;
import com.ww.network.HttpCallback;
import com.ww.util.ScreenUtil;
import com.ww.util.StringUtils;
import com.ww.view.PasswordView;
import com.ww.wwalertdialog.WWAlertDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

public class OrderSubmitActivity extends BaseActivity {

	private ListView listView;
	private PrizeAdapter mAdapter;
	private DisplayImageOptions mOptions;
	private PrizeBean prizeBean;
	private TextView textRecevName,textPhone,textAddress,textPrompt;
	private View viewAdd,viewAddress;
	private Button btnAdd,btnSubmit;
	private ImageView imgMore;
	private AddressBean addressBean;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_order_submit;
	}

	/**
	 * True means read-only record mode. initView sets it from the "show" extra (default false),
	 * and initListener and initData read it, so they depend on initView having run first.
	 */
	private boolean isShow =false;
	
	@Override
	protected void initView() {
		mOptions=BaseApplication.getDisplayImageOptions(R.drawable.img_normal);
		// Every later step reads this prize, so callers must pass it as the serializable extra
		// "PrizeBean".
		prizeBean=(PrizeBean) getIntent().getSerializableExtra("PrizeBean");
		isShow=getIntent().getBooleanExtra("show", false);
		listView=(ListView) findViewById(R.id.listView);
		
		if(isShow){
			// In record mode the address comes from the prize record, so no database or server
			// lookup happens.
			addressBean=new AddressBean(prizeBean);
		}

		textRecevName=(TextView) findViewById(R.id.textRecevName);
		textPhone=(TextView) findViewById(R.id.textPhone);
		viewAdd=(View) findViewById(R.id.viewAdd);
		
		viewAddress=(View) findViewById(R.id.viewAddress);

		btnSubmit=(Button) findView(R.id.btnSubmit);
		textAddress=(TextView) findView(R.id.textAddress);
		
		btnAdd=(Button) findView(R.id.btnAdd);
		
		textPrompt=(TextView) findView(R.id.textPrompt);
		
		imgMore=(ImageView) findView(R.id.imgMore);
		
		// Order mode shows the submit button and hides the prompt; record mode hides the more
		// arrow and the button and shows the prompt instead.
		if(!isShow){
			btnSubmit.setVisibility(View.VISIBLE);
			textPrompt.setVisibility(View.GONE);
		}else{
			
			imgMore.setVisibility(View.INVISIBLE);
			
			btnSubmit.setVisibility(View.GONE);
			
			textPrompt.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initListener() {
		if(isShow)
			setTitle("领取详情");
		else
			setTitle("确认订单");
		setBtnBack((Button)setTitleLeftBtn(0,this,0,0));
		// Click listeners for the address row and buttons are added only in order mode, so in
		// record mode only the back button responds.
		if(!isShow)
		addListener(btnAdd).addListener(viewAddress).addListener(btnSubmit);
	}

	@Override
	protected void initData() {
		mAdapter=new PrizeAdapter(this);
		listView.setAdapter(mAdapter);
		// The list always holds exactly this one prize.
		mAdapter.getList().add(prizeBean);
		mAdapter.notifyDataSetChanged();
		if(isShow){
			updateAddress();
		}else{
			loadAddress();
		}
	}

	/**
	 * Takes the user's first stored address. If there is none, it fetches the list from the
	 * server, inserts it all, and reads the first address back from the database, so the screen
	 * shows the same record a later local lookup would return.
	 */
	private void loadAddress() {
		addressBean=DaoUtils.getFristAddress(db.getSqliteHelperInstance().getReadableDatabase(), getUser_2().getId());
		if(addressBean==null){
			HttpCallback callback=new HttpCallback(this,true){
				@Override
				public void resultSuccess(ResponseBean response) {
					String addressListJson = JSONObject.parseObject(response.getData()).getString("addressList");
					List<AddressBean> addressBeanList = JSONObject.parseArray(addressListJson, AddressBean.class);
					DaoUtils.insertLists(db.getSqliteHelperInstance().getReadableDatabase(), addressBeanList);
					addressBean=DaoUtils.getFristAddress(db.getSqliteHelperInstance().getReadableDatabase(), getUser_2().getId());
					updateAddress();
				}
			};
			AddressApi.getList(callback);
		}else{
			updateAddress();
		}
	}
	
	private void updateAddress() {
		// When the address is still null, nothing is changed, so the add-address view keeps its
		// current state.
		if(addressBean!=null){
			viewAddress.setVisibility(View.VISIBLE);
			viewAdd.setVisibility(View.GONE);
			textPhone.setText(StringUtils.formatPhone(addressBean.getMobile()));
			textRecevName.setText(String.format("收货人:%s",addressBean.getName()));
			textAddress.setText(String.format("收货地址:%s", addressBean.getAddressDetal()));
		}
	}
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnSubmit:
			onSubmit();
			break;
		case R.id.btnAdd:
			onAddNewAddress();
			break;
		case R.id.viewAddress:
			onSelectedAddress();
			break;
		case R.id.title_left_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	// 加载密码布局
	private View getPasswordView() {
		View view = getLayoutInflater().inflate(R.layout.view_password, null);
		ScreenUtil.initScale(view);
		return view;
	}
	
	private void onSubmit() {
		// Without an address, submitting only shows a toast and opens no dialog.
		if(addressBean==null){
			showToast("请选择收货地址");
		}else{
			View view = getPasswordView();
			final PasswordView passwordView =(PasswordView) findView(view, R.id.passwordView);
			
			WWAlertDialog.Builder builder=new WWAlertDialog.Builder(this);
			builder.setTitle("请输入领取密码");
			builder.setView(view);
			builder.setNegativeButton("取消", null);
			builder.setPositiveButton("确认领取", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String pass=passwordView.getText().toString().trim();
					// The trimmed input must be exactly 6 characters. Only then is the dialog
					// dismissed and the pickup sent.
					if(pass.length()!=6){
						showToast("请输入正确的密码");
					}else{
						dialog.dismiss();
						onPickUpGift(pass);
					}
				}
			});
			builder.show();
			// Focus is requested 300 ms after show() is called.
			passwordView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					passwordView.regFocus();
				}
			},300);
		}
	}


	/**
	 * Both address screens use this one request code, so onActivityResult treats their results the
	 * same way.
	 */
	private static final int REQUST_CALLBACK=0xC1;
	
	private void onPickUpGift(String pass) {
		
		// Sends the password, the prize id and the chosen address's name, city ids, postcode,
		// mobile and address.
		LotteryApi.pick_up_gift(pass,prizeBean.getId(),addressBean.getName(),addressBean.getIds_config_city(), addressBean.getPost(), addressBean.getMobile(), addressBean.getAddress(), new HttpCallback(this,true) {
			
			@Override
			public void resultSuccess(ResponseBean response) {
				showToast("提交成功");
				// Copies the address into the prize so that subscribers to the posted event
				// receive the prize with its delivery details.
				prizeBean.setAddress(addressBean.getAddress());
				prizeBean.setPerson_name(addressBean.getName());
				prizeBean.setPost(addressBean.getPost());
				prizeBean.setMobile(addressBean.getMobile());
				prizeBean.setIds_config_city(addressBean.getIds_config_city());
				prizeBean.setCitys(addressBean.getCitys());
				EventBus.getDefault().post(prizeBean);
				finish();
			}
			
		});
	}

	private void onSelectedAddress() {
		Intent intent = new Intent(this, AddressListActivity.class);
		if(addressBean!=null){
			// The current address id is sent only when an address is already chosen.
			intent.putExtra("addressId", addressBean.getId());
		}
		startActivityForResult(intent, REQUST_CALLBACK);
	}

	private void onAddNewAddress() {
		Intent intent = new Intent(this, AddressInputActivity.class);
		startActivityForResult(intent, REQUST_CALLBACK);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUST_CALLBACK:
			// An OK result with data replaces the address directly. A cancel or empty result runs
			// loadAddress again, so the shown address follows the database's first entry.
			if(resultCode==RESULT_OK&&data!=null){
				addressBean=(AddressBean) data.getSerializableExtra("AddressBean");
				updateAddress();
			}else{
				loadAddress();
			}
			break;
		}
	}

	/**
	 * Binds each PrizeBean to the item_prize_list row, loading its image by URL with the shared
	 * mOptions and showing its name.
	 */
	class PrizeAdapter extends ABaseAdapter<PrizeBean> {

		public PrizeAdapter(Context context) {
			super(context, R.layout.item_prize_list);
		}

		@Override
		protected IViewHolder<PrizeBean> getViewHolder(int position) {
			return new IViewHolder<PrizeBean>() {
				ImageView imgPic;
				TextView textName;

				@Override
				public void initView() {
					imgPic = (ImageView) findView(R.id.imgGoods);
					textName = (TextView) findView(R.id.textGoodsName);
				}

				@Override
				public void buildData(int position, PrizeBean obj) {
					ImageLoader.getInstance().displayImage(obj.getImgUrl(), imgPic, mOptions);
					textName.setText(obj.getName());
				}
			};
		}
	}

}
