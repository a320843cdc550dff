/*
 * Lets the user create a new delivery address or edit an existing one, chosen by the boolean
 * "modify" intent extra. In edit mode the passed AddressBean fills the fields and supplies the
 * starting region names and ids. Otherwise the region comes only from a CityNodeEvent posted on
 * the EventBus after the region picker is opened. Saving validates the fields and sends an add or
 * modify request with the region ids. On success it stores the resulting bean in the local
 * database and returns it to the caller as RESULT_OK data before finishing.
 */
package com.fenrolor.wishplus.persion.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenrolor.wishplus.persion.AddressCitySelectedActivity;
import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.R;
import com.ww.bean.AddressBean;
import com.ww.bean.CityBean;
import com.ww.bean.ResponseBean;
import com.ww.bean.event.CityNodeEvent;
import com.ww.db.DaoUtils;
import com.ww.http.AddressApi;
import com.ww.network.HttpCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟新，添加地址信息
 *
 */
public class AddressInputActivity extends BaseActivity {
	private EditText editCode, editPhone, editName, editAddressDetal;
	private TextView textCitys;

	private AddressBean modifyAddress;
	private boolean isModify = false;
	
	/**
	 * Region names joined by "-" and the matching ids. Both are replaced in edit mode or when a
	 * region is picked, and both go into the saved bean and the request.
	 */
	private String citys = "四川省-成都市-武侯区";
    private String[] cityIds = new String[]{"12","33","44"};
    /**
     * Stays null until a region is known, which onSave uses to block saving; edit mode and every
     * CityNodeEvent make it non-null.
     */
    private List<CityBean> cityBeans = null;
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_address_input;
	}

	@Override
	protected void initView() {
		// Registered here and unregistered in onDestroy, so onEventMainThread receives the picked
		// region only while this screen exists.
		EventBus.getDefault().register(this);

		Intent it = getIntent();
		isModify = it.getBooleanExtra("modify", false);
		if(isModify){
			modifyAddress = (AddressBean) it.getSerializableExtra("AddressBean");
            cityBeans = new ArrayList<>();
            // Stored names are split on "-" and ids on ",", then paired by position; a name is set
            // only when the names array is long enough for that index.
            citys = modifyAddress.getCitys();
            String[] city = citys.split("-");
            cityIds = modifyAddress.getIds_config_city().split(",");
            for(int i = 0; i < cityIds.length; i++){
                CityBean cb = new CityBean();
                cb.setId(cityIds[i]);
                if(city.length > i ){
                    cb.setName(city[i]);
                }
            }
		}
		editAddressDetal = (EditText) findViewById(R.id.editAddressDetal);
		editCode = (EditText) findViewById(R.id.editCode);
		editPhone = (EditText) findViewById(R.id.editPhone);
		editName = (EditText) findViewById(R.id.editName);
		textCitys = (TextView) findView(R.id.textCitys);
	}

	@Override
	protected void initListener() {
		if(isModify){
			setTitle("修改收货地址");
		}else{
			setTitle("新增收货地址");
		}
		setTitleRightBtn(R.string.title_text_save, this);
		setBtnBack((Button) setTitleLeftBtn(0, this,0,0));

		addListener(textCitys);
	}

	@Override
	protected void initData() {
		if(isModify){
			//初始化已有数据
			editName.setText(modifyAddress.getName());
			editAddressDetal.setText(modifyAddress.getAddress());
			textCitys.setText(modifyAddress.getCitys());
			editPhone.setText(modifyAddress.getMobile());
			editCode.setText(modifyAddress.getPost());
			editName.setSelection(editName.getText().length());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.textCitys:		//选择地区
			onCitys();
			break;
		case R.id.title_right_btn:	//保存
			onSave(v);
			break;
		case R.id.title_left_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
    /**
     * Rebuilds the region from the picked node. toCitys orders the chain from top level down, then
     * ids fill cityIds in that order and names are joined with "-". For example, nodes A, B, C
     * give "A-B-C" once the trailing dash is deleted.
     */
    public void onEventMainThread(CityNodeEvent nodeEvent) {
        if(nodeEvent != null){
        	List<CityBean> citys2 = new ArrayList<CityBean>();
            toCitys(citys2,nodeEvent);
            cityIds = new String[citys2.size()];
            StringBuffer sb = new StringBuffer();
            for(int i = 0 ; i < citys2.size(); i++){
                CityBean cityBean = citys2.get(i);
                cityIds[i] = cityBean.getId();
                sb.append(cityBean.getName()).append("-");
            }
            if(sb.length() > 0){
                sb.delete(sb.length()-1,sb.length());
            }
            citys = sb.toString();
            textCitys.setText(citys);
            cityBeans = citys2;
        }
    }
    
    /**
     * Walks the previous links recursively and inserts each node at the front. A leaf whose chain
     * is district, city, province therefore ends up as [province, city, district]; recursion stops
     * at a null node.
     */
    private void toCitys(List<CityBean> citys,CityNodeEvent nodeEvent){
        if(nodeEvent != null){
            citys.add(0,nodeEvent.getCityBean());
            toCitys(citys, nodeEvent.getPrevious());
        }
    }

    // 选择地区
    private void onCitys() {
        // The picker reports its choice through a CityNodeEvent, not an activity result, so
        // startActivity without a request code is enough.
        Intent intent = new Intent(this, AddressCitySelectedActivity.class);
		intent.putExtra("next", true);
		intent.putExtra("level", "1");
        startActivity(intent);
    }

    /** 保存编辑，增加的地址信息 */
    private void onSave(View v) {
    	final String name = editName.getText().toString().trim();
    	final String address = editAddressDetal.getText().toString().trim();
    	final String post = editCode.getText().toString().trim();
    	final String mobile = editPhone.getText().toString().trim();
    	
    	// Checks run in a fixed order and stop at the first missing value, so one toast is shown
    	// at a time; the region check relies on cityBeans being non-null.
    	if(TextUtils.isEmpty(name)){
    		showToast("输入收货人名字");
    		return;
    	}else if(TextUtils.isEmpty(mobile)){
    		showToast("输入联系电话");
    		return;
    	}else if(TextUtils.isEmpty(post)){
    		showToast("输入邮政编码");
    		return;
    	}else if(cityBeans == null){
            showToast("请选择地区");
            return;
        }else if(TextUtils.isEmpty(address)){
    		showToast("输入详细地址");
    		return;
    	}
    	hideSoftKeyBord(v);
    	if(isModify){
    		onModify(name,cityIds,address,post,mobile);
    	}else{
    		onAdd(name,cityIds,address,post,mobile);
    	}
    }
	
	/**
	 * Joins ids with commas by appending a comma after each and deleting the last character, e.g.
	 * {"12","33","44"} gives "12,33,44". The new bean keeps the edited address's id and default
	 * flag.
	 */
	private void onModify(String name,String[] cityIds,String address,String post,String mobile){
		StringBuffer cityIdsStr = new StringBuffer();
		for(String cityId : cityIds){
			cityIdsStr.append(cityId).append(",");
		}
		cityIdsStr.delete(cityIdsStr.length()-1, cityIdsStr.length());
		
		
		final AddressBean bean = new AddressBean(name, cityIdsStr.toString(), post, address, mobile, citys);
		bean.setId(modifyAddress.getId());
		bean.setIs_default(modifyAddress.getIs_default());
		AddressApi.modify(modifyAddress.getId(),name,cityIds,address,post,mobile,new AddressCallback(bean));
	}
	
	/**
	 * Builds the bean the same way as onModify but without an id; AddressCallback fills in the id
	 * from the server response.
	 */
	private void onAdd(String name,String[] cityIds,String address,String post,String mobile){
		StringBuffer cityIdsStr = new StringBuffer();
		for(String cityId : cityIds){
			cityIdsStr.append(cityId).append(",");
		}
		cityIdsStr.delete(cityIdsStr.length()-1, cityIdsStr.length());
		
		final AddressBean bean = new AddressBean(name, cityIdsStr.toString(), post, address, mobile, citys);
		AddressApi.add(name,cityIds,address,post,mobile,new AddressCallback(bean));
	}
	
	/**
	 * Shared by add and modify: holds the bean built before the request and completes it from the
	 * response.
	 */
	private class AddressCallback extends HttpCallback{
		private AddressBean addressBean;
		
		public AddressCallback(AddressBean bean){
			super(AddressInputActivity.this,true);
			addressBean = bean;
		}
		
		@Override
		public void resultSuccess(ResponseBean response) {
			if(isModify){
				showToast("修改成功");
			}else{
				showToast("添加成功");
				// The new id is read from the "address" object inside the response data, and the
				// new address is marked not default with "0".
				JSONObject jobj = JSONObject.parseObject(response.getData());
                jobj = jobj.getJSONObject("address");
                String id = jobj.getString("id");

				addressBean.setIs_default("0");
				addressBean.setId(id);
			}
			List<AddressBean> addressBeans = new ArrayList<AddressBean>();
			addressBeans.add(addressBean);
			// Saved locally before returning, so the list screen's reload from the database on
			// RESULT_OK includes this address.
			DaoUtils.insertLists(db.getSqliteHelperInstance().getReadableDatabase(), addressBeans);
			
			Intent it = new Intent();
			it.putExtra("AddressBean", addressBean);
			setResult(RESULT_OK,it);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
