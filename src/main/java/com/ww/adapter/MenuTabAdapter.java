/*
 * Drives a tab bar of menu views that are paired by index with fragments in one container of a
 * FragmentActivity. A click maps the view id to an index from 0 to 4, updates the selected state
 * of every menu view, and switches fragments. The switch pauses the current fragment, resumes or
 * adds the target with a tag, and shows or hides every fragment. mCurrentMenu tracks the visible
 * index, starts at -1, and sets the slide direction of animations. The scan and user tabs need a
 * logged-in user; without one they open the login screen instead.
 */
package com.ww.adapter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.fenrolor.wishplus.persion.BaseApplication;
import com.fenrolor.wishplus.persion.R;
import com.fenrolor.wishplus.persion.fragment.BaseFragment;
import com.fenrolor.wishplus.persion.login.LoginActivity;

import java.util.List;

public class MenuTabAdapter implements View.OnClickListener {

	// 当前显示MENU类型
	private int mCurrentMenu = -1;
	// 是否需要动画
	private boolean mAnimationFlag = false;
	// 保存Menu的View
	private List<View> mMenuView;
	// 保存Menu显示的Fragment
	private List<Fragment> mMenuFragment;
	// Activity
	private FragmentActivity mFragmentActivity;
	// 替换Fragment的Layout Id
	private int mFragmentContentId;

	/**
	 * 绑定Menu的View与Fragment,并显示第一个Menu
	 * 
	 * @param pMenuView
	 *            Menu的View
	 * @param pContentId
	 *            替换Fragment的Layout Id
	 */
	public MenuTabAdapter(FragmentActivity pActivity,
			List<View> pMenuView, List<Fragment> pMenuFragment, int pContentId) {

		mMenuFragment = pMenuFragment;
		mMenuView = pMenuView;
		mFragmentActivity = pActivity;
		mFragmentContentId = pContentId;
		int menusize = mMenuView.size();
		for (int i = 0; i < menusize; i++) {
			mMenuView.get(i).setOnClickListener(this);
		}
		
		// Fires a click on the first menu view so that a tab shows right after construction.
		onClick(mMenuView.get(0));
	}

	@Override
	public void onClick(View arg0) {

		// Before switching, the visible fragment receives a back key call with a null KeyEvent if
		// it is a BaseFragment.
		Fragment runningFragment = getCurrentMenuFragment();
		if (runningFragment instanceof BaseFragment) {
			((BaseFragment) runningFragment).onKeyDown(KeyEvent.KEYCODE_BACK,
					null);
		}
		
		
		boolean isLogin = BaseApplication.getInstance().isLogin();
		switch (arg0.getId()) {
		// Home has no current-tab check, so tapping it again re-runs the switch on the same
		// fragment.
		case R.id.menu_home:
			changeMenuStatus(0);
			changeMenu(0);
			break;

		case R.id.menu_find:
			if ( mCurrentMenu != 1) {
			changeMenuStatus(1);
			changeMenu(1);
			}
			break;

		case R.id.menu_scan:
			if ( !isLogin) {
				tranceLogin();
				// Returning here leaves both the selected tab and mCurrentMenu unchanged.
				return;
			}
			if ( mCurrentMenu != 2) {
			changeMenuStatus(2);
			changeMenu(2);
			}
			break;

		case R.id.menu_order:
			if ( mCurrentMenu != 3) {
			changeMenuStatus(3);
			changeMenu(3);
			}
			break;

		case R.id.menu_user:
			if ( !isLogin) {
				tranceLogin();
				return;
			}
			if ( mCurrentMenu != 4) {
			changeMenuStatus(4);
			changeMenu(4);
			}
			break;

		default:
			break;
		}
	}

	private void tranceLogin() {
		Intent intent = new Intent(mFragmentActivity,LoginActivity.class);
		mFragmentActivity.startActivity(intent);
	}

	/**
	 * 改变Menu样式
	 * 
	 * @param index
	 */
	public void changeMenuStatus(int index) {
		int size = mMenuView.size();
		for (int i = 0; i < size; i++) {
			if (i == index) {
				mMenuView.get(i).setSelected(true);
			} else {
				mMenuView.get(i).setSelected(false);
			}
		}
	}

	/**
	 * 改变Menu
	 * 
	 * @param index
	 */
	public void changeMenu(int index) {
		Fragment fragment = mMenuFragment.get(index);

		// Built while mCurrentMenu still holds the old index, so the animation compares the new
		// index against the old one.
		FragmentTransaction ft = obtainFragmentTransaction(index);
		
		Fragment currFragment = getCurrentMenuFragment();
		if ( currFragment != null){
			currFragment.setUserVisibleHint(false);
			// Clears the old fragment's visible hint and calls onPause directly. When the target
			// is the same fragment, as on a repeated home tap, it is paused here and then resumed
			// below.
			currFragment.onPause() ;
		}
		
		if (fragment.isAdded()) {
			fragment.setUserVisibleHint(true);
			fragment.onResume() ;
		} else {
			String tag = "" ;
			switch (index) {
			case 0:
				tag = "home";
				break;
			case 1:
				tag = "find";
				break;
			case 2:
				tag = "scan";
				break;
			case 3:
				tag = "order";
				break;
			case 4:
				tag = "user";
				break;

			}
			// The fragment is not in the manager yet, so it is added to the container under a tag
			// that matches its tab.
			ft.add(mFragmentContentId, fragment, tag);
		}

		// Show and hide run in transactions of their own and set mCurrentMenu, all before this add
		// transaction commits.
		showMenuContent(index);

		ft.commit();
	}

	/**
	 * 显示Menu内容
	 * 
	 * @param pMenuIndex
	 */
	private void showMenuContent(int pMenuIndex) {
		int size = mMenuFragment.size();
		for (int i = 0; i < size; i++) {
			Fragment fragment = mMenuFragment.get(i);
			FragmentTransaction ft = obtainFragmentTransaction(i);
			if (pMenuIndex == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}		
			ft.commit();
		}

		mCurrentMenu = pMenuIndex;
	}

	/**
	 * 设置替换Fragment是否需要动画
	 * 
	 * @param pFlag
	 */
	public void setIsAnimation(boolean pFlag) {
		mAnimationFlag = pFlag;
	}

	private FragmentTransaction obtainFragmentTransaction(int pIndex) {
		FragmentTransaction ft = mFragmentActivity
				.getSupportFragmentManager().beginTransaction();
		// 设置默认动画
		if (mAnimationFlag) {
			// Example: moving from tab 1 to tab 3 slides left, moving from 3 to 1 slides right,
			// and the first switch from -1 to 0 slides left.
			if (pIndex > mCurrentMenu) {
				ft.setCustomAnimations(com.ww.wwalertdialog.R.anim.slide_left_in,
						com.ww.wwalertdialog.R.anim.slide_left_out);
			} else {
				ft.setCustomAnimations(com.ww.wwalertdialog.R.anim.slide_right_in,
						com.ww.wwalertdialog.R.anim.slide_right_out);
			}
		}
		return ft;
	}

	/**
	 * 获取当前Menu
	 * 
	 * @return the mCurrentMenu
	 */
	public int getCurrentMenu() {
		return mCurrentMenu;
	}

	/**
	 * 获取当前Menu的Fragment
	 */
	public Fragment getCurrentMenuFragment() {
		return mCurrentMenu >= 0 && mCurrentMenu < mMenuFragment.size() ? mMenuFragment
				.get(mCurrentMenu) : null;
	}

	/**
	 * 获取某Menu的Fragment
	 * 
	 * @param pIndex
	 */
	public Fragment getMenuFragment(int pIndex) {
		return mMenuFragment.get(pIndex);
	}
}
