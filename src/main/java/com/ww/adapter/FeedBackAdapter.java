/*
 * Shows a feedback conversation as chat bubbles. Entries whose speaker id is "0" use the left
 * layout and all others use the right one. getItemViewType returns the matching types 0 and 1, so
 * reused views keep the correct layout.
 */
package com.ww.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenrolor.wishplus.persion.R;
import com.ww.bean.FeedbackBean;
import com.ww.util.StringUtils;

/**
 * 意见反馈
 * 
 */
public class FeedBackAdapter extends ABaseAdapter<FeedbackBean>{

	public FeedBackAdapter(Context context) {
		super(context, 0);
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	//根据发言者选择左右布局
	@Override
	protected int getItemViewId(int position) {
		// Writing the test as "0".equals means a null speaker id falls to the right layout instead
		// of throwing.
		return "0".equals(getItem(position).getId_speaker())?R.layout.item_feedback_left:R.layout.item_feedback_right;
	}
	
	@Override
	public int getItemViewType(int position) {
		return "0".equals(getItem(position).getId_speaker())?0:1;
	}

	@Override
	protected IViewHolder<FeedbackBean> getViewHolder(int position) {
		return new IViewHolder<FeedbackBean>() {
			TextView textTitle;
			TextView textContent;
			View viewTop;
			
			@Override
			public void initView() {
				textTitle = (TextView) findView(R.id.textTitle);
				textContent = (TextView) findView(R.id.textContent);
				viewTop = findView(R.id.viewTop);
			}
			
			@Override
			public void buildData(int position, FeedbackBean obj) {

				// Only the first entry shows the top spacer, and entries with no created time hide
				// their time line.
				if (position == 0) {
					viewTop.setVisibility(View.VISIBLE);
				}else {
					viewTop.setVisibility(View.GONE);
				}

				if (TextUtils.isEmpty(obj.getCreated())) {
					textTitle.setVisibility(View.GONE);
				}else {
					textTitle.setVisibility(View.VISIBLE);
					textTitle.setText(StringUtils.formatDateByLinux(obj.getCreated()));
				}
				textContent.setText(obj.getContent());
			}
		};
	}

}
