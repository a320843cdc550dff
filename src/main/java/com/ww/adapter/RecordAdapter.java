/*
 * Binds deposit history records into rows that show bank and account, a negated amount, the time
 * and the status. The status text colors are resolved once in the constructor, and buildData picks
 * the hint color for status "1" and red for any other status.
 */
package com.ww.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenrolor.wishplus.persion.R;
import com.ww.bean.RecordBean;
import com.ww.util.StringUtils;

/**
 * 
 * 存取记录
 *
 */

public class RecordAdapter extends ABaseAdapter<RecordBean> {

	private int colorRed;
	private int colorNormal;

	public RecordAdapter(Context context) {
		super(context, R.layout.item_deposited_history);
		colorRed = context.getResources()
				.getColor(com.ww.wwalertdialog.R.color.red);
		colorNormal = context.getResources().getColor(R.color.text_hint);
	}

	@Override
	protected IViewHolder<RecordBean> getViewHolder(int position) {
		return new IViewHolder<RecordBean>() {
			TextView textBankNameByAccount;
			TextView textPrice;
			TextView textTime;
			TextView textState;

			// 第一项显示 top,最后一项显示 bootm,其余显示 viewMedium
			View top;
			View bootm;
			View viewMedium;

			@Override
			public void initView() {
				textBankNameByAccount = findView(R.id.textBankNameByAccount);
				textPrice = findView(R.id.textPrice);
				textTime = findView(R.id.textTime);
				textState = findView(R.id.textState);

				top = findView(R.id.viewTop);
				viewMedium = findView(R.id.viewMedium);
				bootm = findView(R.id.viewBottom);

			}

			@Override
			public void buildData(int position, RecordBean obj) {
				// With a single item, position 0 is also the last row, so both top and bootm show
				// and viewMedium hides.
				if (position == 0) {
					top.setVisibility(View.VISIBLE);
				} else {
					top.setVisibility(View.GONE);
				}

				if (position == getCount() - 1) {
					bootm.setVisibility(View.VISIBLE);
					viewMedium.setVisibility(View.GONE);
				} else {
					bootm.setVisibility(View.GONE);
					viewMedium.setVisibility(View.VISIBLE);
				}

				textBankNameByAccount.setText(obj.getBankNameByAccount());
				// The amount always gets a minus prefix, so 50 shows as -50.
				textPrice.setText("-" + obj.getAmount());
				textTime.setText(StringUtils.formatDateByLinux(obj.getCreated()));
				textState.setText(obj.getStatusStr());

				// "1".equals keeps a null status on the red branch instead of throwing.
				if ("1".equals(obj.getStatus())) {
					textState.setTextColor(colorNormal);
				} else {
					textState.setTextColor(colorRed);
				}

			}
		};
	}
}
