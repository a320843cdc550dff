/*
 * Renders saved bank cards as one visually grouped list of item_give_bank rows. Each row shows a
 * formatted holder name, the bank name, a card number set into an HTML string resource, and a bank
 * logo loaded through Universal Image Loader. Three decoration views are toggled by position, so
 * the first row gets a top cap and the last row a bottom cap.
 */
package com.ww.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrolor.wishplus.persion.BaseApplication;
import com.fenrolor.wishplus.persion.R;
import com.ww.bean.BankAccountBean;
import com.ww.util.StringUtils;

/**
 * 银行卡列表
 * 
 */
public class BankAccountAdapter extends ABaseAdapter<BankAccountBean> {

	private DisplayImageOptions mOptions;
	private String formatHtml;

	public BankAccountAdapter(Context context) {
		super(context, R.layout.item_give_bank);
		formatHtml = context.getString(R.string.text_account_cardnum);
		// The logo options start from the builder BaseApplication prepares for ico_bank, with disc
		// caching turned off.
		mOptions = BaseApplication.getDisplayImageBuilder(R.drawable.ico_bank).cacheOnDisc(false).build();
	}

	@Override
	protected IViewHolder<BankAccountBean> getViewHolder(int position) {
		return new IViewHolder<BankAccountBean>() {

			View viewTop, viewMedium, viewBottom;
			TextView textName;
			TextView textBankName;
			TextView textCardNum;
			ImageView imgBank;

			@Override
			public void initView() {
				viewTop = findView(R.id.viewTop);
				viewMedium = findView(R.id.viewMedium);
				viewBottom = findView(R.id.viewBottom);
				textName = (TextView) findView(R.id.textName);
				textBankName = (TextView) findView(R.id.textBankName);
				textCardNum = (TextView) findView(R.id.textCardNum);
				imgBank = (ImageView) findView(R.id.imgBnak);
			}

			@Override
			public void buildData(int position, BankAccountBean obj) {

				// A one-card list is both first and last, so that case is tested before the single
				// cases; otherwise the position 0 branch would match and drop the bottom cap. For
				// example, with three cards, row 0 shows the top view, row 1 the middle view, and
				// row 2 the middle and bottom views.
				if (position == getCount() - 1 && position == 0) {
					// 既是头也是底
					viewTop.setVisibility(View.VISIBLE);
					viewMedium.setVisibility(View.GONE);
					viewBottom.setVisibility(View.VISIBLE);
				} else if (position == 0) {
					viewTop.setVisibility(View.VISIBLE);
					viewMedium.setVisibility(View.GONE);
					viewBottom.setVisibility(View.GONE);
				} else if (position == getCount() - 1) {
					viewTop.setVisibility(View.GONE);
					viewMedium.setVisibility(View.VISIBLE);
					viewBottom.setVisibility(View.VISIBLE);
				} else {
					viewTop.setVisibility(View.GONE);
					viewMedium.setVisibility(View.VISIBLE);
					viewBottom.setVisibility(View.GONE);
				}

				textName.setText(StringUtils.formatBankAccountName(obj.getName()));
				textBankName.setText(obj.getBank());
				textCardNum.setText(Html.fromHtml(String.format(formatHtml, StringUtils.formatAccount(obj.getAccount()))));
				ImageLoader.getInstance().displayImage(obj.getImgUrl(), imgBank, mOptions);
			}
		};
	}

}
