/*
 * A title-only screen that inflates the user page layout and sets its title, with no views bound,
 * listeners added or data loaded.
 */
package com.fenrolor.wishplus.persion.user.fragment;

import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.R;

public class UserPageActivity extends BaseActivity {

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_userpage;
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initListener() {
		setTitle("我的生抽");
	}

	@Override
	protected void initData() {
	}

}
