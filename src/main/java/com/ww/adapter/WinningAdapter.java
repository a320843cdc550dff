/*
 * Shows prize-win records in one of two row forms chosen by the constructor flag. When isTome is
 * true a row shows only the time, prize name and shop-event line; otherwise it also shows the
 * winner's avatar, nickname and phone. The flag picks both the layout id and the holder class. The
 * richer holder extends the plain one, so the shared fields are filled by the same code.
 */
package com.ww.adapter;

import android.content.Context;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrolor.wishplus.persion.BaseApplication;
import com.fenrolor.wishplus.persion.R;
import com.ww.bean.WinningBean;
import com.ww.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 中奖记录
 */
public class WinningAdapter extends ABaseAdapter<WinningBean> {

	/* 我的中奖 */
	class WinnerHolderView extends IViewHolder<WinningBean> {

		TextView textTime;
		TextView textActionName;
		TextView textType;

		@SuppressWarnings("deprecation")
		@Override
		public void initView() {
			textTime = (TextView) findView(R.id.textTime);
			textActionName = (TextView) findView(R.id.textActionName);
			textType = (TextView) findView(R.id.textType);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void buildData(int position, WinningBean obj) {
			// isTome rows use StringUtils.formatDateByLinux directly. Other rows convert created
			// to milliseconds and format it with the month-day, hour-minute pattern defined below.
			if (isTome) {
				textTime
						.setText(StringUtils.formatDateByLinux(obj.getCreated()));
			} else {
				textTime.setText(dateFormat.get().format(
						new Date(StringUtils.formatDateByLinuxToLong(obj
								.getCreated()))));
			}
			textActionName.setText(obj.getPrize_name());
			// The shop name and a trailing hyphen are wrapped in a colored font tag and the event
			// name follows plain; for example, shop "A" and event "B" render as "A-" in that
			// color, then "B".
			String actionName = String.format(
					"<font color='#4b4b60'>%1$s-</font>%2$s",
					obj.getShop_name(), obj.getEvent_name());
			textType.setText(Html.fromHtml(actionName));
		}
	}

	/* 中奖用户，另显示头像、昵称和手机号 */
	class WinnerGoodsHolderView extends WinnerHolderView {

		ImageView imgHead;
		TextView textNickName;
		TextView textPhone;

		@Override
		public void initView() {
			// The base views are found first, then the extra views only this form uses.
			super.initView();
			imgHead = (ImageView) findView(R.id.imgHead);
			textNickName = (TextView) findView(R.id.textNickName);
			textPhone = (TextView) findView(R.id.textPhone);
		}

		@Override
		public void buildData(int position, WinningBean obj) {
			super.buildData(position, obj);
			ImageLoader.getInstance().displayImage(obj.getImgUrl(), imgHead,
					mOptions);
			textNickName.setText(obj.getNick());
			textPhone.setText(obj.getMobile());
		}
	}

	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
	 */
	private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("MM月dd日  HH:mm");
		}
	};

	private boolean isTome;

	private DisplayImageOptions mOptions;

	public WinningAdapter(Context context, boolean tome) {
		super(context, R.layout.item_winning);
		this.isTome = tome;
		// Replaces the layout id handed to super so it pairs with the holder that getViewHolder
		// picks for the same flag.
		if (isTome)
			resId = R.layout.item_winning;
		else
			resId = R.layout.item_goods_winning;
		mOptions = BaseApplication
				.getDisplayImageOptions(R.drawable.head_noraml);
	}

	@Override
	protected IViewHolder<WinningBean> getViewHolder(int position) {
		return isTome ? new WinnerHolderView() : new WinnerGoodsHolderView();
	}

}
