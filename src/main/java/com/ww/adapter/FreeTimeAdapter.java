/*
 * Lists ranked free dates, each row showing a date and a times value, with a divider under every
 * row except the last.
 */
package com.ww.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenrolor.wishplus.persion.R;
import com.ww.bean.FreeTimeBean;

/**
 * 常用空闲日期rank
 * 
 */
public class FreeTimeAdapter extends ABaseAdapter<FreeTimeBean> {

	public FreeTimeAdapter(Context context) {
		super(context, R.layout.item_time_rank);
	}

	@Override
	protected IViewHolder<FreeTimeBean> getViewHolder(int position) {
		return new IViewHolder<FreeTimeBean>() {

			TextView textRank;
			TextView textTime;
			View viewSplit;
			

			@Override
			public void initView() {
				textRank = (TextView) findView(R.id.textRank);
				textTime = (TextView) findView(R.id.textTime);
				viewSplit = findView(R.id.viewSplit);

			}

			@Override
			public void buildData(int position, FreeTimeBean obj) {
				// Comparing with getCount() - 1 hides the divider only on the final row. With a
				// single entry, position 0 is also the last, so no divider shows at all.
				if (position == getCount() - 1) {
					viewSplit.setVisibility(View.GONE);
				} else {
					viewSplit.setVisibility(View.VISIBLE);
				}

				textRank.setText(obj.getDate());
				textTime.setText(obj.getTimes());
			}
		};
	}
}
