/*
 * Lists long-running events, and each row shows an image, name, viewer count and participant
 * count. The adapter itself is the click listener for every row. buildData stores the row's
 * EventBean under the R.id.text1 tag key, and onClick reads it back to open the event detail
 * screen with the event id.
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
import com.fenrolor.wishplus.persion.index.ActionDetal2Activity;
import com.ww.bean.EventBean;

/**
 * 
 * 长期活动
 *
 */

public class LongEventAdapter extends ABaseAdapter<EventBean> implements
		View.OnClickListener {
	private DisplayImageOptions mOptions;

	public LongEventAdapter(Context context) {
		super(context, R.layout.item_public_num);
		mOptions = BaseApplication
				.getDisplayImageOptions(R.drawable.img_normal);
	}

	@Override
	public void onClick(View v) {
		// A row with no tagged bean is ignored.
		EventBean eventBean = (EventBean) v.getTag(R.id.text1);
		if (eventBean != null) {
			Intent intent = new Intent(getContext(),
					ActionDetal2Activity.class);
			intent.putExtra("id", eventBean.getId());
			getContext().startActivity(intent);
		}
	}

	@Override
	protected IViewHolder<EventBean> getViewHolder(int position) {
		return new IViewHolder<EventBean>() {
			ImageView imgPic;
			TextView textName;
			TextView textSeeNum;
			TextView textApplyNum;

			@Override
			public void initView() {
				imgPic = findView(R.id.imgPic);
				textName = findView(R.id.textName);
				textSeeNum = findView(R.id.textSeeNum);
				textApplyNum = findView(R.id.textApplyNum);

				// Registered once per created row; the bean it acts on changes with each bind
				// through the tag.
				contentView.setOnClickListener(LongEventAdapter.this);
			}

			@Override
			public void buildData(int position, EventBean eventBean) {
				ImageLoader.getInstance().displayImage(eventBean.getImgUrl(),
						imgPic, mOptions);
				textName.setText(eventBean.getName());
				textSeeNum.setText(eventBean.getViewer_count());
				textApplyNum
						.setText(String.format("参与者%s人", eventBean.getJoin_count()));

				contentView.setTag(R.id.text1, eventBean);
			}
		};
	}

}
