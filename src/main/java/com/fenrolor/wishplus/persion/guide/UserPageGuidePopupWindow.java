/*
 * Guide popup that differs from GuidePopupWindow only by supplying the pop_user_page_guide layout;
 * wrapping, showing and dismissal all come from the base class.
 */
package com.fenrolor.wishplus.persion.guide;

import android.content.Context;

import com.fenrolor.wishplus.persion.IGuideListener;
import com.fenrolor.wishplus.persion.R;

public class UserPageGuidePopupWindow extends GuidePopupWindow {

	public UserPageGuidePopupWindow(Context context, IGuideListener guideListener) {
		super(context, guideListener);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.pop_user_page_guide;
	}
}
