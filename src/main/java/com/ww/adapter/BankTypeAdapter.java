/*
 * Lists bank types with an icon, a name and a group tag, and shows the tag only on the first row
 * of each group. Rows are grouped by their is_usually value. getSectionForPosition reads a row's
 * group, and getPositionForSection scans from the top for the first row in that group.
 */
package com.ww.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrolor.wishplus.persion.BaseApplication;
import com.fenrolor.wishplus.persion.R;
import com.ww.bean.BankTypeBean;

public class BankTypeAdapter extends ABaseAdapter<BankTypeBean> {
	
	private DisplayImageOptions mOptions;
	
	public BankTypeAdapter(Context context) {
		super(context, R.layout.item_bank_type);
		mOptions = BaseApplication.getDisplayImageOptions(R.drawable.ico_type_normal);
	}

	@Override
	protected IViewHolder<BankTypeBean> getViewHolder(int position) {
		return new IViewHolder<BankTypeBean>() {
			
			ImageView imgIco;
			TextView textContent;
			TextView textTag;
			
			@Override
			public void initView() {
				imgIco = (ImageView) findView(R.id.imgIco);
				textContent = (TextView) findView(R.id.textContent);
				textTag = (TextView) findView(R.id.textTag);
			}
			
			@Override
			public void buildData(int position, BankTypeBean obj) {
				textContent.setText(obj.getName());
				ImageLoader.getInstance().displayImage(obj.getImgUrl(), imgIco, mOptions);
				textTag.setText(obj.getTagName());
				
				// Suppose rows 0 to 2 share one value and rows 3 to 5 another: the scan returns 0
				// and 3, so only rows 0 and 3 show their tag. A row whose value is empty gets -1
				// and never shows it.
				String section = getSectionForPosition(position);
				int tempPosition = getPositionForSection(section);
				if (position == tempPosition) {
					textTag.setVisibility(View.VISIBLE);
				}else {
					textTag.setVisibility(View.GONE);
				}
			}
		};
	}

	public String getSectionForPosition(int position) {
		return getItem(position).getIs_usually();
	}

	public int getPositionForSection(String section) {
		if (!TextUtils.isEmpty(section)) {
			for (int i = 0; i < getCount(); i++) {
				String sortStr = getItem(i).getIs_usually();
				if (section.equals(sortStr)) {
					return i;
				}
			}
			return -1;
		}
		return -1;
	}

}
