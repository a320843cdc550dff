/*
 * Binds store entries into item_business_sub rows with a name, an address, a phone button and an
 * address area. One CallPhoneListener and one LocalStoreListener are built up front and shared by
 * all rows. Each row puts its own data in the clicked view's tag, which tells a shared listener
 * which store was tapped.
 */
package com.ww.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenrolor.wishplus.persion.R;
import com.ww.bean.StoreBean;

public class BusinessSubAdapter extends ABaseAdapter<StoreBean> {

	private CallPhoneListener callPhoneListener;
	private LocalStoreListener localListener;
	
	public BusinessSubAdapter(Context context) {
		super(context, R.layout.item_business_sub);
		callPhoneListener = new CallPhoneListener(context);
		localListener = new LocalStoreListener();
	}

	@Override
	protected IViewHolder<StoreBean> getViewHolder(int position) {
		return new IViewHolder<StoreBean>() {
			
			TextView textBusinessNameByChild;
			TextView textDesc;
			View btnPhone;//电话
			View viewAddress;//查看地址
			
			@Override
			public void initView() {
				textBusinessNameByChild = (TextView) findView(R.id.textBusinessNameByChild);
				textDesc = (TextView) findView(R.id.textDesc);
				btnPhone = (View) findView(R.id.btnPhone);
				viewAddress = (View) findView(R.id.viewAddress);
			}
			
			@Override
			public void buildData(int position, StoreBean obj) {
				textBusinessNameByChild.setText(obj.getName());
				textDesc.setText(obj.getAddressDetal());
				
				//电话
				btnPhone.setTag(obj.getTel());
				btnPhone.setOnClickListener(callPhoneListener);
				//展示地图
				viewAddress.setTag(obj);
				viewAddress.setOnClickListener(localListener);
			}
		};
	}
}
