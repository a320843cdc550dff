/*
 * Binds address entries into item_address rows in one of two modes fixed at construction. In
 * manager mode every row shows the imgM marker. In pick mode only the row whose id equals
 * selectedId shows a check. When no id was given, the default address gets the check instead, so a
 * fresh picker starts on the default.
 */
package com.ww.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrolor.wishplus.persion.R;
import com.ww.bean.AddressBean;

public class AddressAdapter extends ABaseAdapter<AddressBean> {
	
	private boolean manager;
	private String selectedId;
	
	public AddressAdapter(Context context, boolean manager, String selectedId) {
		super(context, R.layout.item_address);
		this.manager = manager;
		this.selectedId = selectedId;
	}

	@Override
	protected IViewHolder<AddressBean> getViewHolder(int position) {
		return new IViewHolder<AddressBean>() {
			
			TextView textName;
			TextView textPhone;
			TextView textContent;//详细位置
			ImageView imgM;
			ImageView imgSelected;
			
			@Override
			public void initView() {
				textName = (TextView) findView(R.id.textName);
				textPhone = (TextView) findView(R.id.textPhone);
				textContent = (TextView) findView(R.id.textContent);
				imgM = (ImageView) findView(R.id.imgM);
				imgSelected = (ImageView) findView(R.id.imgSelected);
			}
			
			@Override
			public void buildData(int position, AddressBean obj) {
				textName.setText(obj.getName());
				textPhone.setText(obj.getMobile());
								
				StringBuffer buf = new StringBuffer();
				if (obj.isDef()) {
					// Default addresses get a red prefix. The text is built as HTML so
					// Html.fromHtml can render the colour, and city and street are separated by
					// three spaces.
					buf.append("<font color='#e24848'>(默认)</font>");
				}
				buf.append(obj.getCitys()).append("   ").append(obj.getAddress());
				textContent.setText(Html.fromHtml(buf.toString()));
				
				if (manager) {
					imgSelected.setVisibility(View.GONE);
					imgM.setVisibility(View.VISIBLE);
				}else {
					imgM.setVisibility(View.GONE);
					// obj.getId() is dereferenced, so each entry needs a non-null id. A null
					// selectedId simply fails this equals test and falls through to the
					// default-address check.
					if (obj.getId().equals(selectedId)) {
						imgSelected.setVisibility(View.VISIBLE);
					}else {
						//没有选择地址时，默认选择默认地址
						if (TextUtils.isEmpty(selectedId) && obj.isDef()) {
							imgSelected.setVisibility(View.VISIBLE);
						}else {
							imgSelected.setVisibility(View.GONE);
						}
					}
				}
				
			}
		};
	}

}
