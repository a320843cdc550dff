/*
 * Shows events as item_find_business rows with a name, a type tag, sign-up and viewer counts, and
 * a rounded picture. The adapter itself is the click listener for every row. buildData stores each
 * row's EventBean under the R.id.text1 tag key, and onClick reads it back to open one of two
 * detail screens based on the event's kind.
 */
package com.ww.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrolor.wishplus.persion.BaseApplication;
import com.fenrolor.wishplus.persion.R;
import com.fenrolor.wishplus.persion.index.ActionDetal1Activity;
import com.fenrolor.wishplus.persion.index.ActionDetal2Activity;
import com.ww.bean.EventBean;
import com.ww.bean.ShopEventTypeBean;
import com.ww.view.MyRoundedBitmapDisplayer;

/**
 * 活动列表
 * 
 */
public class EventAdapter extends ABaseAdapter<EventBean> implements
		View.OnClickListener {

	private DisplayImageOptions options;

	public EventAdapter(Context context) {
		super(context, R.layout.item_find_business);
		// The options are built once and shared by every row's image load.
		options = BaseApplication
				.getDisplayImageBuilder(R.drawable.img_normal)
				.displayer(new MyRoundedBitmapDisplayer(10)).build();
	}

	@Override
	protected IViewHolder<EventBean> getViewHolder(int position) {
		return new IViewHolder<EventBean>() {

			TextView textName;
			TextView textTag;
			TextView textApplyNum;// 报名人数
			TextView textSeeNum;// 关注人数
			ImageView imgPic;

			@Override
			public void initView() {
				textName = (TextView) findView(R.id.textName);
				textTag = (TextView) findView(R.id.textTag);
				textApplyNum = (TextView) findView(R.id.textApplyNum);
				textSeeNum = (TextView) findView(R.id.textSeeNum);
				imgPic = (ImageView) findView(R.id.imgPic);
				contentView.setOnClickListener(EventAdapter.this);
			}

			@Override
			public void buildData(int position, EventBean obj) {
				contentView.setTag(R.id.text1, obj);

				textName.setText(obj.getName());

				ShopEventTypeBean eventTypeBean = obj.getEventTypeBean();
				// Without a type bean the tag text is cleared, so a reused row does not keep the
				// previous event's tag.
				if (eventTypeBean != null) {
                    textTag.setText(eventTypeBean.getSpannableString(getContext()));

				}else {
					textTag.setText("");
				}

				textApplyNum.setText(obj.getJoinNum());// 报名人数
				textSeeNum.setText(obj.getViewer_count());// 关注人数

				ImageLoader.getInstance().displayImage(obj.getImgUrl(), imgPic,
						options);
			}
		};
	}

	@Override
	public void onClick(View v) {
		EventBean bean = (EventBean) v.getTag(R.id.text1);
		if (bean != null) {
			// isLong is checked first, so an event flagged both ways opens ActionDetal2Activity,
			// and one that is neither opens nothing. Both screens receive the event id under the
			// "id" extra.
			if (bean.isLong()) {
				Intent intent = new Intent(getContext(),
						ActionDetal2Activity.class);
				intent.putExtra("id", bean.getId());
				getContext().startActivity(intent);
			}else if (bean.isShort()) {
				Intent intent = new Intent(getContext(),
						ActionDetal1Activity.class);
				intent.putExtra("id", bean.getId());
				getContext().startActivity(intent);
			}
		}

	}

}
