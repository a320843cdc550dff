/*
 * Binds help entries into numbered rows, and the last row shows a different divider from the
 * others.
 */
package com.ww.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenrolor.wishplus.persion.R;
import com.ww.bean.HelpBean;

public class HelpAdapter extends ABaseAdapter<HelpBean> {

	public HelpAdapter(Context context) {
		super(context, R.layout.item_help);
	}

	@Override
	protected IViewHolder<HelpBean> getViewHolder(int position) {
		return new IViewHolder<HelpBean>() {
			TextView textContent;
			View line1,line2;
			
			@Override
			public void initView() {
				textContent = findView(R.id.textContent);
				line1 = findView(R.id.line1);
				line2 = findView(R.id.line2);
			}
			
			@Override
			public void buildData(int position, HelpBean obj) {
				// Makes the number 1-based so it can also serve as the last-row test: with 3
				// items, position 2 becomes 3, equals getCount(), and shows line2 instead of
				// line1.
				position += 1;
				textContent.setText(String.format("%d.%s", position,obj.getTitle()));
				
				if ( position == getCount()) {
					line2.setVisibility(View.VISIBLE);
					line1.setVisibility(View.GONE);
				}else{
					line2.setVisibility(View.GONE);
					line1.setVisibility(View.VISIBLE);
				}
			}
		};
	}


}
