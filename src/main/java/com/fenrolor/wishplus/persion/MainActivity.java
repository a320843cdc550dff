/*
 * Hosts the main screen: five bottom menu views paired with five fragments and switched through a
 * MenuTabAdapter built in initView. onCreate starts a Baidu location request, seeding the location
 * from the listener's cached value and replacing it (also on BaseApplication) when a fix arrives,
 * then routes the launching intent through onNewIntent, which picks a tab from the "tab" extra.
 * Back presses go first to the current fragment, then pop its child back stack, and last show an
 * exit dialog. One-time guide popups are tracked in a private preferences file, and onDestroy
 * stops location and releases the image loader.
 */
package com.fenrolor.wishplus.persion;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrolor.wishplus.persion.fragment.BaseFragment;
import com.fenrolor.wishplus.persion.fragment.BaskOrderFragment;
import com.fenrolor.wishplus.persion.fragment.FindFragment;
import com.fenrolor.wishplus.persion.fragment.HomeFragment;
import com.fenrolor.wishplus.persion.fragment.QrFragment;
import com.fenrolor.wishplus.persion.fragment.UserPageFragment;
import com.fenrolor.wishplus.persion.guide.FindGuidePopupWindow;
import com.fenrolor.wishplus.persion.guide.GuidePopupWindow;
import com.fenrolor.wishplus.persion.guide.HomeGuidePopupWindow;
import com.fenrolor.wishplus.persion.guide.ShareOrderGuidePopupWindow;
import com.fenrolor.wishplus.persion.guide.UserPageGuidePopupWindow;
import com.ww.adapter.MenuTabAdapter;
import com.ww.baidu.BaiDuLocation;
import com.ww.baidu.BaiduLoc;
import com.ww.baidu.BaiduLocListener;
import com.ww.wwalertdialog.WWAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Created in initView; onNewIntent, onKeyDown, gotoPage and getCurrentFragment all go through
	 * it.
	 */
	private MenuTabAdapter adapter;

	/**
	 * Filled in the same order as mMenuList (home, find, scan, bask order, user page), and both
	 * lists are handed to MenuTabAdapter together, so the same index names a tab view and its
	 * fragment.
	 */
	public List<Fragment> publicMenuFragment = new ArrayList<Fragment>();

	// 底部菜单按钮
	private View mHomeMenu;
	private View mFindMenu;
	private View mOrderMenu;
	private View mUserMenu;
	private View mScanMenu; //扫码

	/**
	 * Filled in initView as home, find, scan, order, user; getMMenuView indexes into it.
	 */
	private List<View> mMenuList = new ArrayList<View>();

	/**
	 * Only written and read through setCurrentFragmentTag and getCurrentFragmentTag.
	 */
	private String curentFramentTag;

	/**
	 * Holds the latest dialog so hideExitDialog can dismiss it; each showExitDialog call replaces
	 * it.
	 */
	private AlertDialog exitAppDialog;

	/**
	 * Refreshed from the adapter on every key press in onKeyDown.
	 */
	private Fragment fragment;

	public boolean isVsDisplay = false;

	/**
	 * Starts as the cached value read in onCreate and is replaced by the fix delivered to
	 * onSuccess.
	 */
	public BaiDuLocation location;

	public ImageLoader imageLoader = ImageLoader.getInstance();

	private BaiduLoc bLoc;
	private BaiduLocListener baiduLocListener;

	/**指导页面*/
	private SharedPreferences mGuidePreferences;

	/**
	 * 初始化首页指导页面
	 * @param guideListener 指导页面监听器
	 */
	public void showHomeGuide(IGuideListener guideListener) {
		HomeGuidePopupWindow guide = new HomeGuidePopupWindow(this, guideListener);
		showGuide(guide, "guide_home");
	}

	/**
	 * 展示发现页面指导
	 * @param l 指导页面监听器
	 */
	public void showFindGuide(IGuideListener l){
		FindGuidePopupWindow guide = new FindGuidePopupWindow(this,l);
		showGuide(guide,"guide_find");
	}

	/**
	 * 展示晒单页面
	 * @param l 监听器
	 */
	public void showShareGuide(IGuideListener l){
		ShareOrderGuidePopupWindow guide = new ShareOrderGuidePopupWindow(this,l);
		showGuide(guide,"guide_shareorder");
	}

	/**
	 * 展示用户页面
	 * @param l 监听器
	 */
	public void showUserGuide(IGuideListener l){
		UserPageGuidePopupWindow guide = new UserPageGuidePopupWindow(this,l);
		showGuide(guide,"guide_userpage");
	}

	/**
	 * 展示指导页面（每个指导页面只显示一次）
	 * @param popupWindow 指导页面
	 * @param key 记录是否已显示的键
	 */
	private void showGuide(GuidePopupWindow popupWindow,String key) {
		// The "guide_config" preferences are opened lazily on the first guide request and then
		// reused.
		if (mGuidePreferences == null) {
			mGuidePreferences = getSharedPreferences("guide_config", MODE_PRIVATE);
		}
		// A key that was never written reads as false, so a guide that has never appeared counts
		// as not shown.
		boolean flag = mGuidePreferences.getBoolean(key, false);
		if (!flag) {
			// The key is marked true with commit before the popup appears, so each guide shows at
			// most once while these preferences are kept, even if it is closed at once.
			SharedPreferences.Editor editor = mGuidePreferences.edit();
			editor.putBoolean(key, true);
			editor.commit();
			// Every guide is anchored to the user menu view, whichever page asked for it.
			popupWindow.show(mUserMenu);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseApp.setIsMainActivityFinish(false);
		// On a successful fix the location is stored on both this activity and BaseApplication,
		// then bLoc is stopped, so the request ends after the first fix.
		baiduLocListener = new BaiduLocListener(this) {
			@Override
			public void onSuccess(BaiDuLocation arg0) {
				location = arg0;
				BaseApplication.location = arg0;
				bLoc.stop();
			}
		};
		bLoc = new BaiduLoc(this);
		bLoc.registerLocationListener(baiduLocListener);
		// Until a fix arrives, the listener's cached location is used for both fields.
		location = baiduLocListener.getAcacheLoc();
		BaseApplication.location = location;
		bLoc.start();
		// The launching intent goes through the same tab routing as intents delivered later.
		onNewIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A missing extra gives -1 and falls into default, leaving the tab as it is; 0 selects
		// home, 4 selects user, and any other value such as 1 to 3 is ignored.
		int index = intent.getIntExtra("tab", -1);
		switch (index) {
		case 0:
			// 首页
			adapter.onClick(mHomeMenu);
			break;
		case 4:
			adapter.onClick(mUserMenu);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops and unregisters the listener that onCreate registered and started.
		bLoc.stop();
		bLoc.unRegisterLocationListener(baiduLocListener);
		baseApp.setIsMainActivityFinish(true);
		baseApp.releaseData();

		if(imageLoader == null){
			imageLoader = ImageLoader.getInstance();
		}
		// An IllegalStateException from the loader is printed and swallowed, so teardown ends
		// without crashing.
		try {
			imageLoader.clearMemoryCache();
			imageLoader.destroy();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;

		// The current fragment gets the key first; if its onKeyDown returns true the event is
		// consumed here.
		fragment = adapter.getCurrentMenuFragment();
		if (fragment instanceof BaseFragment
				&& ((BaseFragment) fragment).onKeyDown(keyCode, event)) {
			flag = true;
		} else {
			try {
				// Back with a current fragment always returns true: it pops the child back stack
				// when the fragment is visible and has entries, otherwise it shows the exit
				// dialog.
				if (keyCode == KeyEvent.KEYCODE_BACK && fragment != null) {
					FragmentManager childFm = fragment.getChildFragmentManager();
					if (fragment.isVisible()) {
						if ((childFm.getBackStackEntryCount()) > 0) {

							// Example: with 2 entries the top entry is popped and the fragment at
							// position 1 of the child list is removed in a separate transaction.
							int index = childFm.getBackStackEntryCount();
							List<Fragment> fragments = childFm.getFragments();
							childFm.popBackStack();
							FragmentTransaction ft = childFm.beginTransaction();
							ft.remove(fragments.get(index - 1));
							ft.commit();
							return true;
						}
					}
					showExitDialog();
					return true;
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
			// Keys other than back, or back with no current fragment, get the default Activity
			// behaviour.
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void setCurrentFragmentTag(String tag) {
		this.curentFramentTag = tag;
	}

	public String getCurrentFragmentTag() {
		return curentFramentTag;
	}

	/** 显示退出对话框 */
	public void showExitDialog() {

		WWAlertDialog.Builder builder = new WWAlertDialog.Builder(this);
		builder.setTitle("提示").setMessage("确定退出应用吗？")
				.setNegativeButton("取消", null)
				.setCancelable(true)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Confirming exits through baseApp and finishes this activity; cancelling
						// only closes the dialog.
						baseApp.exitApp();
						finish();
					}
				});
		exitAppDialog = builder.create();
		exitAppDialog.show();
	}
	
	
	/** 隐藏提示退出对话框 */
	public void hideExitDialog(){
		if(exitAppDialog != null && exitAppDialog.isShowing()){
			exitAppDialog.dismiss();
		}
	}

	public View getMMenuView(int index) {
		// Indices 0 to 4 give home, find, scan, order and user; an index past the end gives null.
		if (index < mMenuList.size())
			return mMenuList.get(index);
		return null;
	}

	@Override
	protected void initView() {
		mHomeMenu = findViewById(R.id.menu_home);
		mFindMenu = findViewById(R.id.menu_find);
		mScanMenu = findViewById(R.id.menu_scan);
		mOrderMenu = findViewById(R.id.menu_order);
		mUserMenu = findViewById(R.id.menu_user);
		mMenuList.add(mHomeMenu);
		mMenuList.add(mFindMenu);
		mMenuList.add(mScanMenu);
		mMenuList.add(mOrderMenu);
		mMenuList.add(mUserMenu);

		publicMenuFragment.add(new HomeFragment());// 首页fragment
		publicMenuFragment.add(new FindFragment()); // 发现
		publicMenuFragment.add(new QrFragment()); // 扫码
		publicMenuFragment.add(new BaskOrderFragment()); // baskorder
		publicMenuFragment.add(new UserPageFragment()); // 用户主页
		// R.id.main_content is passed as the container id for the fragments.
		adapter = new MenuTabAdapter(this, mMenuList, publicMenuFragment,
				R.id.main_content);
		adapter.setIsAnimation(false);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_main;
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {

	}

	public void gotoPage(int id) {
		// Does nothing while the adapter is null; otherwise updates the menu status first and then
		// changes the menu to id.
		if (adapter != null) {
			adapter.changeMenuStatus(id);
			adapter.changeMenu(id);

		}
	}

	public Fragment getCurrentFragment() {
		// Null until initView has created the adapter.
		if (adapter != null) {
			return adapter.getCurrentMenuFragment();
		}
		return null;
	}

	public View getmHomeMenu() {
		return mHomeMenu;
	}

	public View getmFindMenu() {
		return mFindMenu;
	}

	public View getmOrderMenu() {
		return mOrderMenu;
	}

	public View getmUserMenu() {
		return mUserMenu;
	}

}
