/*
 * Guide popup that differs from GuidePopupWindow only by supplying the pop_home_guide layout;
 * wrapping, showing and dismissal all come from the base class.
 */
package com.fenrolor.wishplus.persion.guide;

import android.content.Context;

import com.fenrolor.wishplus.persion.IGuideListener;
import com.fenrolor.wishplus.persion.R;

public class HomeGuidePopupWindow extends GuidePopupWindow {

	public HomeGuidePopupWindow(Context context, IGuideListener guideListener) {
		super(context, guideListener);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.pop_home_guide;
	}

}
