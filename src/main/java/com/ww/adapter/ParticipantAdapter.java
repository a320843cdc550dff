/*
 * Binds participant entries into actor rows that show an avatar, nickname, content text and phone
 * number. The avatar loads with the head_noraml drawable as its placeholder, from display options
 * built once in the constructor and shared by all rows.
 */
package com.ww.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrolor.wishplus.persion.BaseApplication;
import com.fenrolor.wishplus.persion.R;
import com.ww.bean.ParticipantBean;
import com.ww.util.StringUtils;

/**
 * 
 * 参与者
 *
 */

public class ParticipantAdapter extends ABaseAdapter<ParticipantBean> {
	private DisplayImageOptions options;

	public ParticipantAdapter(Context context) {
		super(context, R.layout.item_actor);
		options = BaseApplication.getDisplayImageOptions(R.drawable.head_noraml);
	}

	@Override
	protected IViewHolder<ParticipantBean> getViewHolder(int position) {
		return new IViewHolder<ParticipantBean>() {
			ImageView imgHead;
			TextView textNickName;
			TextView textPhone;
			TextView textContent;

			@Override
			public void initView() {
				imgHead = findView(R.id.imgHead);
				textNickName = findView(R.id.textNickName);
				textPhone = findView(R.id.textPhone);
				textContent = findView(R.id.textContent);
			}

			@Override
			public void buildData(int position, ParticipantBean obj) {
				// Every bind reloads the avatar from the row's own URL, so a reused row takes the
				// new participant's image.
				ImageLoader.getInstance().displayImage(obj.getImgUrl(),imgHead, options);
				textNickName.setText(obj.getNick());
				textContent.setText(obj.getContent());
				// The raw mobile number is never set; the view gets what formatPhone returns.
				textPhone.setText(StringUtils.formatPhone(obj.getMobile()));
			}
		};
	}

}
