/*
 * Binds prize records into rows of the give layout, and the type string given at construction
 * switches their behavior. When type is "1", the row button shows a logistics style and opens a
 * tracking web page, and tapping the whole row opens the order screen in show mode. For any other
 * type, the button shows a give style and opens the order screen for the prize, and the row itself
 * gets no click handler. buildData stores each row's bean in view tags so the shared listeners can
 * find it on click.
 */
package com.ww.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrolor.wishplus.persion.BaseApplication;
import com.fenrolor.wishplus.persion.R;
import com.fenrolor.wishplus.persion.WebViewActivity;
import com.fenrolor.wishplus.persion.user.OrderSubmitActivity;
import com.ww.bean.PrizeBean;
import com.ww.http.BaseApi;
import com.ww.util.StringUtils;
import com.ww.util.ToastUtil;

/**
 * 
 * 我赠与的
 *
 */

public class GiveAdapter extends ABaseAdapter<PrizeBean>{
	private DisplayImageOptions mOptions;
	/**
	 * Always compared as "1".equals(type), so a null type takes the non-"1" branch.
	 */
	private String type = "";
	/**
	 * One listener instance serves the button of every row, and it reads the row's bean from the
	 * button's plain tag.
	 */
	private View.OnClickListener btnGiftListener;
	
	public GiveAdapter(Context context,String type) {
		super(context,R.layout.item_give_ed);
		this.type = type;
		mOptions = BaseApplication.getDisplayImageOptions(R.drawable.img_normal);
		btnGiftListener = new GiveGiftListener();
	}


	@Override
	protected IViewHolder<PrizeBean> getViewHolder(int position) {
		return new IViewHolder<PrizeBean>() {

			ImageView imgPic;
			TextView textTime;
			TextView textGoodsName;
			TextView textPrice;
			Button btnSeeLogistics;

			@Override
			public void initView() {
				imgPic = findView(R.id.imgPic);
				textTime = findView(R.id.textTime);
				textGoodsName = findView(R.id.textGoodsName);
				textPrice = findView(R.id.textPrice);
				btnSeeLogistics = findView(R.id.btnSeeLogistics);
				btnSeeLogistics.setOnClickListener(btnGiftListener);
				 
				if ("1".equals(GiveAdapter.this.type)){
					contentView.setOnClickListener(givedListener);
				}
			}

			@Override
			public void buildData(int position, PrizeBean obj) {
				ImageLoader.getInstance().displayImage(obj.getImgUrl(), imgPic,mOptions);
				textTime.setText(StringUtils.formatDateByLinux(obj.getCreated()));
				textGoodsName.setText(obj.getName());
				textPrice.setText(obj.getWorth());

				// Reset on every bind, so a reused button always points at the row it currently
				// shows.
				btnSeeLogistics.setTag(obj);

				if ("1".equals(GiveAdapter.this.type)){
					btnSeeLogistics.setBackgroundResource(R.drawable.btn_see_logistics);
				}else{
					btnSeeLogistics.setBackgroundResource(R.drawable.btn_give);
				}
				// Stored under the R.id.text1 key, apart from the view's plain tag, for
				// givedListener to read back.
				contentView.setTag(R.id.text1, obj);
			}
		};
	}
	
	public class GiveGiftListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			PrizeBean bean = (PrizeBean) v.getTag();
			if (bean != null) {
				if ("1".equals(GiveAdapter.this.type)){
					seeLog(v.getContext(), bean);
				}else{
					give(v.getContext(), bean);
				}
			}
		}

		private void give(Context context, PrizeBean bean) {
			Intent intent = new Intent(context, OrderSubmitActivity.class);
			intent.putExtra("PrizeBean", bean);
			context.startActivity(intent);
		}

		private void seeLog(Context context, PrizeBean bean) {
			// A null or empty delivery order number means nothing has shipped, so only a toast
			// appears and no page opens.
			if ( TextUtils.isEmpty(bean.getDelivery_order())){
				ToastUtil.showToast(context, "还未发货,请等待...");
				
			}else{
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("title", "查询结果");
				intent.putExtra("url", BaseApi.getOrderUrl(bean.getDelivery_order())  );
				context.startActivity(intent);
			}
		}
	}
	
	private View.OnClickListener givedListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PrizeBean bean = (PrizeBean)v.getTag(R.id.text1);
			if (bean != null) {
				Intent intent = new Intent(v.getContext(),OrderSubmitActivity.class);
				intent.putExtra("PrizeBean", bean);
				// The "show" extra set to true separates this row-tap launch from the button's
				// give launch, which leaves it out.
				intent.putExtra("show", true);
				v.getContext().startActivity(intent);
			}
		}
	};


}
