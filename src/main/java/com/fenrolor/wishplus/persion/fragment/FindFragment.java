/*
 * Runs a "find" screen with three list modes, picked from a drop-down title menu: nearby shops,
 * online events and followed shops. Each mode has a pull-to-refresh list that is built on first
 * use, kept, and swapped into flayPage. Two filter panels (business type and action type) share
 * one type ListView, one slide-in and one slide-out animator, and a mask view. A choice in a panel
 * is saved in the curr* fields, and each mode's Callback reads those fields in getPostBody when it
 * builds a request. Type lists are loaded from the database in initData. The city comes from
 * BaseApplication, is compared with the located city, and can also be changed through EventBus
 * CityBean events.
 */
package com.fenrolor.wishplus.persion.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.fenrolor.wishplus.persion.BaseApplication;
import com.fenrolor.wishplus.persion.IGuideListener;
import com.fenrolor.wishplus.persion.R;
import com.fenrolor.wishplus.persion.index.CitySelectActivity;
import com.fenrolor.wishplus.persion.index.FindSearchActivity;
import com.fenrolor.wishplus.persion.login.LoginActivity;
import com.ww.adapter.ABaseAdapter;
import com.ww.adapter.EventAdapter;
import com.ww.adapter.ShopItemAdapter;
import com.ww.adapter.ShopTypeAdapter;
import com.ww.baidu.BaiDuLocation;
import com.ww.bean.CityBean;
import com.ww.bean.EventBean;
import com.ww.bean.IShopType;
import com.ww.bean.ShopEventTypeBean;
import com.ww.bean.ShopItemBean;
import com.ww.bean.ShopTypeBean;
import com.ww.bean.UserBean;
import com.ww.db.DBHelper;
import com.ww.db.DaoUtils;
import com.ww.http.PageCallback;
import com.ww.http.SeeShopApi;
import com.ww.http.SeeShopEventApi;
import com.ww.util.ScreenUtil;
import com.ww.util.SimpleAnimaListener;
import com.ww.wwalertdialog.WWAlertDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IGuideListener so that the guide started in initView can hide and restore the title
 * widgets through showGuide and hideGuide.
 */
public class FindFragment extends BaseFragment implements IGuideListener {

	private TextView	textTitle;

	/**
	 * Arrow icons for the title, open and closed; openTitle and closeTitle swap them along with
	 * the isTitleOn flag.
	 */
	private int				titleDrawableOn	= R.drawable.arrow_down_on;
	private int				titleDrawableOff	= R.drawable.arrow_down_off;
	private boolean		isTitleOn			= false;

	private FrameLayout	flayPage;
	private View			titleMark;
	private View			typeMark;

	private ListView	mListTitle;
	/**
	 * The adapter rows follow this array's order, and the title click handler looks up
	 * titles[position], so reordering the array reorders the menu and its actions together.
	 */
	private final TitleStaus[]	titles	= { TitleStaus.NEARBY, TitleStaus.ONLINE, TitleStaus.FOLLOW };

	/**
	 * One animator of each kind is shared by the title list and the type panel. Every use calls
	 * setTarget and clears the old listeners first, so only the mask for the current target fades.
	 */
	private Animator	animaIn;
	private Animator	animaOut;

	private CloseAnimaListener	titleCloseListener;
	private CloseAnimaListener	typeCloseListener;

	private OpenAnimaListener	titleOpenListener;
	private OpenAnimaListener	typeOpenListener;

	private View	llayBusinessType;
	private View	llayActionType;

	private TextView	textBusinessType;
	private TextView	textActionType;

	private ImageView	imgBusinessType;
	private ImageView	imgActionType;

	private ListView			mListType;
	private ShopTypeAdapter<ShopTypeBean>				businessTypeAdapter;
	private ShopTypeAdapter<ShopEventTypeBean>	actionTypeAdapter;
	private int							childDrawableOn	= R.drawable.chevron_down_on;
	private int							childDrawableOff	= R.drawable.chevron_down_off;

	private TypeOnItemClickListener		typeOnItemClickListener;
	/**
	 * Filled on a background thread in initData. actionOnlineTypes holds cloned beans, so its
	 * check marks are separate from those in actionTypes.
	 */
	private List<ShopTypeBean>				businessTypes;
	private List<ShopEventTypeBean>		actionTypes;
	private List<ShopEventTypeBean>		actionOnlineTypes;

	/**
	 * The current filter choices that getPostBody reads. The online mode keeps its own event type,
	 * so switching modes does not mix the two selections.
	 */
	private ShopTypeBean					currShopTypeBean;			//业务类型
	private ShopEventTypeBean			currShopEventTypeBean;	//附近 关注

	private ShopEventTypeBean			currShopEventTypeLineBean;	//线上 类型

	/**
	 * Tells TypeOnItemClickListener which adapter the shared mListType is showing;
	 * openBusinessType and openActionType set it.
	 */
	private int	currTypeTag	= TYPE_BUSINESS;

	private static final int	TYPE_BUSINESS	= 1;
	private static final int	TYPE_ACTION	= 2;

	/**
	 * Open flags for the two filter panels. onBusinessType and onActionType close the other panel
	 * first, so at most one of them stays true.
	 */
	private boolean	isActionOf	= false;
	private boolean	isBusinessOf		= false;	//业务标识

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_find;
	}

	@Override
	protected void initView() {
		// Registration lets onEventMainThread(CityBean) receive city changes; onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
		flayPage = findView(R.id.flayPage);

		titleMark = findView(R.id.flayMarkTitle);

		mListTitle = findView(R.id.listViewTitle);
		mListTitle.setAdapter(new TitleItemAdapter(getActivity(), android.R.layout.simple_list_item_1, titles));
		mListTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The menu closes before the mode switch. For FOLLOW without a user, onFollow
				// leaves mTitleStaus as it was, so the setTitle below keeps showing the old mode
				// name.
				closeTitle();
				TitleStaus staus = titles[position];
				switch (staus) {
					case NEARBY:
						onActionNearby();
						break;
					case ONLINE:
						onOnline();
						break;
					case FOLLOW:
						onFollow();
						break;
					default:
						break;
				}
				setTitle(mTitleStaus.getName());
			}
		});

		llayBusinessType = findView(R.id.llayBusinessType);
		llayActionType = findView(R.id.llayActionType);

		textBusinessType = findView(R.id.textBusinessType);
		textActionType = findView(R.id.textActionType);

		imgBusinessType = findView(R.id.imgBusinessType);
		imgActionType = findView(R.id.imgActionType);

		typeMark = findView(R.id.flayMarkList);
		mListType = findView(R.id.listViewType);

		typeContent = findView(R.id.flayTypeContent);

		// Waits 300 ms before asking the activity to show the guide, with this fragment as the
		// listener.
		typeContent.postDelayed(new Runnable() {

			@Override
			public void run() {
				mActivity.showFindGuide(FindFragment.this);
			}
		}, 300);

		businessTypeAdapter = new ShopTypeAdapter<ShopTypeBean>(mActivity);
		actionTypeAdapter = new ShopTypeAdapter<ShopEventTypeBean>(mActivity);

	}

	@Override
	protected void initListener() {
		textTitle = setTitle(mTitleStaus.getName());
		textTitle.setOnClickListener(this);

		// Sets the closed arrow and clears isTitleOn. animaOut is still null here until initData
		// creates it, so no slide runs at this point.
		closeTitle();

		setTitleLeftBtn(0, this, 0, 0);
		setTitleRightBtn(0, this, 0, 0);

		mLocalCity = BaseApplication.getInstance().getCityBean();
		showTitleCity();

		// The right button is the search entry; onSearch handles its click.
		titleRightBtn.setText("搜索");

		addListener(titleMark).addListener(textTitle).addListener(llayActionType).addListener(llayBusinessType);
		addListener(typeMark);
		addListener(findView(R.id.llayClose));

		typeOnItemClickListener = new TypeOnItemClickListener();
		mListType.setOnItemClickListener(typeOnItemClickListener);

	}

	private PullToRefreshListView inflaterPullToRefreshListView() {
		PullToRefreshListView listView = (PullToRefreshListView) getActivity().getLayoutInflater().inflate(
				R.layout.view_refreshlistview, null);
		// Only pull-down refresh is enabled by gesture; later pages load through the
		// last-item-visible listener that buildPullToRefreshListView registers.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		return listView;
	}

	/**
	 * The same callback handles pull-down refresh and loading more when the last item shows. The
	 * R.id.text1 tag starts as false, meaning the list has never been shown; showListView reads it
	 * and sets it to true.
	 */
	private PullToRefreshListView buildPullToRefreshListView(BaseAdapter adapter, Callback<?> callback) {
		PullToRefreshListView listView = inflaterPullToRefreshListView();
		listView.setOnLastItemNumVisibleListener(callback);
		listView.setOnRefreshListener(callback);
		callback.setPullToRefreshListView(listView);
		listView.setAdapter(adapter);
		listView.setTag(R.id.text1, false);
		return listView;
	}

	private TitleStaus mTitleStaus	= TitleStaus.NEARBY;

	private PullToRefreshListView							mNearbyListView;
	private ShopItemAdapter								mNearbyAdapter;
	private Callback<ShopItemBean> mNearbyCallbak;
	private PullToRefreshListView							mOnlineListView;
	private EventAdapter											mOnlineAdapter;
	private Callback<EventBean> mOnlineCallback;
	private PullToRefreshListView							mFollowListView;
	private ShopItemAdapter								mFollowAdapter;
	private Callback<ShopItemBean> mFollowCallback;

	/**
	 * The list now attached to flayPage; changeType and the city handlers refresh this one.
	 */
	private PullToRefreshListView	mCurrListView;

	/**
	 * Nearby and follow offer the full action type list; online offers actionOnlineTypes instead.
	 */
	private void onActionNearby() {
		actionTypeAdapter.addList(actionTypes);
		this.mTitleStaus = TitleStaus.NEARBY;
		titleRightBtn.setVisibility(View.VISIBLE);
		showNearby();
	}

	/**
	 * Built once and then reused, so the adapter and paging state survive mode switches.
	 */
	private void showNearby() {
		if (mNearbyListView == null) {
			mNearbyAdapter = new ShopItemAdapter(getActivity());
			mNearbyCallbak = new NearbyCallback(mNearbyAdapter);
			mNearbyListView = buildPullToRefreshListView(mNearbyAdapter, mNearbyCallbak);
		}
		showListView(mNearbyListView);
	}

	private void onOnline() {
		actionTypeAdapter.addList(actionOnlineTypes);
		this.mTitleStaus = TitleStaus.ONLINE;
		// Search is hidden in the online mode, which matches onSearch returning without starting
		// anything for ONLINE.
		titleRightBtn.setVisibility(View.GONE);
		showOnline();
	}

	private void showOnline() {
		if (mOnlineListView == null) {
			mOnlineAdapter = new EventAdapter(getActivity());
			mOnlineCallback = new OnlineCallback(mOnlineAdapter);
			mOnlineListView = buildPullToRefreshListView(mOnlineAdapter, mOnlineCallback);
		}
		showListView(mOnlineListView);
	}

	private void onFollow() {
		// Without a user, this opens login and leaves mTitleStaus, the type list and the shown list
		// unchanged.
		UserBean user = getUser();
		if (user == null) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		} else {
			actionTypeAdapter.addList(actionTypes);
			this.mTitleStaus = TitleStaus.FOLLOW;
			titleRightBtn.setVisibility(View.VISIBLE);
			showFollow();
		}
	}

	private void showFollow() {
		if (mFollowListView == null) {
			mFollowAdapter = new ShopItemAdapter(getActivity());
			mFollowCallback = new FllowCallback(mFollowAdapter);
			mFollowListView = buildPullToRefreshListView(mFollowAdapter, mFollowCallback);
		}
		showListView(mFollowListView);
	}

	/**
	 * Does nothing when the list is already shown. Otherwise it replaces flayPage's child. The
	 * first time a list is shown, the refresh waits 200 ms on flayPage's queue. Later displays
	 * refresh at once, so every mode switch reloads its data.
	 */
	private void showListView(PullToRefreshListView listView) {
		if (mCurrListView == null || mCurrListView != listView) {
			mCurrListView = listView;
			boolean init = (Boolean) mCurrListView.getTag(R.id.text1);

			flayPage.removeAllViews();
			flayPage.addView(mCurrListView);

			if (!init) {
				mCurrListView.setTag(R.id.text1, true);

				flayPage.postDelayed(new Runnable() {

					@Override
					public void run() {
						mCurrListView.setRefreshing(true);
					}
				}, 200);

			} else {
				mCurrListView.setRefreshing(true);
			}

		}
	}

	/**
	 * Called after a filter pick. The refresh calls getPostBody again, which now reads the updated
	 * curr* selection.
	 */
	private void changeType() {
		if (mCurrListView != null) {
			mCurrListView.setRefreshing(true);
		}
	}

	private CityBean	mLocalCity;

	/**
	 * 城市
	 */

	private void showTitleCity() {
		// Drops a trailing 市 from the city name, so 深圳市 shows as 深圳. A null city or an empty name
		// shows the placeholder 城市.
		if (mLocalCity != null && !TextUtils.isEmpty(mLocalCity.getName())) {
			String city = mLocalCity.getName();
			if (city.endsWith("市")) {
				city = city.substring(0, city.length() - 1);
			}
			titleLeftBtn.setText(city);
		} else {
			titleLeftBtn.setText("城市");
		}
	}

	/**
	 * Back closes whatever is open and consumes the key; if both the title menu and a type panel
	 * were open, one press closes both. Other keys, or back with nothing open, go to the base
	 * class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && (isActionOf || isBusinessOf || isTitleOn)) {
			if (isTitleOn) {
				closeTitle();
				result = true;
			}

			if (isActionOf || isBusinessOf) {
				closeTypeMarks();
				result = true;
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Slides the target from one screen height above its place down to translationY 0 in 500 ms at
	 * constant speed.
	 */
	private void createAnimaIn(View target) {
		animaIn = ObjectAnimator.ofFloat(target, "translationY", -ScreenUtil.getScreenHeight(getActivity()), 0);
		animaIn.setDuration(500);
		animaIn.setInterpolator(new LinearInterpolator());
	}

	private void createAnimaOut(View target) {
		animaOut = ObjectAnimator.ofFloat(target, "translationY", 0, -ScreenUtil.getScreenHeight(getActivity()));
		animaOut.setDuration(500);
		animaOut.setInterpolator(new LinearInterpolator());
	}

	/**
	 * Listeners are cleared first because animaIn may still hold typeOpenListener from the type
	 * panel, which would fade the wrong mask in.
	 */
	private void openTitle() {
		this.isTitleOn = true;
		textTitle
				.setCompoundDrawables(null, null, ScreenUtil.scaleBoundsDrawable(getResources().getDrawable(titleDrawableOn)), null);
		animaIn.setTarget(mListTitle);
		List<Animator.AnimatorListener> listeners = animaIn.getListeners();
		if (listeners != null) {
			listeners.clear();
		}
		animaIn.addListener(titleOpenListener);
		animaIn.start();
	}

	private void closeTitle() {
		this.isTitleOn = false;
		textTitle
				.setCompoundDrawables(null, null, ScreenUtil.scaleBoundsDrawable(getResources().getDrawable(titleDrawableOff)), null);
		if (animaOut != null) {
			animaOut.setTarget(mListTitle);
			List<Animator.AnimatorListener> listeners = animaOut.getListeners();
			if (listeners != null) {
				listeners.clear();
			}
			animaOut.addListener(titleCloseListener);
			animaOut.start();
		}

	}

	/**
	 * Toggles the business panel. If the action panel was open, typeMark is already VISIBLE, so
	 * openTypeMark skips the slide and only the adapter in mListType changes.
	 */
	private void onBusinessType() {
		if (isActionOf) {
			closeActionType();
		}

		if (isBusinessOf) {
			closeBusinessType();
			closeTypeMark();
		} else {
			openBusinessType();
			openTypeMark();
		}
	}

	/**
	 * Mirror of onBusinessType for the action panel.
	 */
	private void onActionType() {
		if (isBusinessOf) {
			closeBusinessType();
		}
		if (isActionOf) {
			closeActionType();
			closeTypeMark();
		} else {
			openActionType();
			openTypeMark();
		}
	}

	private void openBusinessType() {
		currTypeTag = TYPE_BUSINESS;
		isBusinessOf = true;
		textBusinessType.setSelected(true);
		imgBusinessType.setBackgroundResource(childDrawableOn);
		mListType.setAdapter(businessTypeAdapter);
		mListType.setOnItemClickListener(typeOnItemClickListener);
	}

	private void closeBusinessType() {
		isBusinessOf = false;
		textBusinessType.setSelected(false);
		imgBusinessType.setBackgroundResource(childDrawableOff);
	}

	private void openActionType() {
		currTypeTag = TYPE_ACTION;
		isActionOf = true;
		textActionType.setSelected(true);
		imgActionType.setBackgroundResource(childDrawableOn);
		mListType.setAdapter(actionTypeAdapter);
		mListType.setOnItemClickListener(typeOnItemClickListener);
	}

	private void closeActionType() {
		isActionOf = false;
		textActionType.setSelected(false);
		imgActionType.setBackgroundResource(childDrawableOff);
	}

	/**
	 * Always slides typeContent out. When it starts, typeCloseListener fades typeMark and later
	 * sets it to GONE, which lets the next openTypeMark animate again.
	 */
	private void closeTypeMark() {
		animaOut.setTarget(typeContent);
		List<Animator.AnimatorListener> listeners = animaOut.getListeners();
		if (listeners != null) {
			listeners.clear();
		}
		animaOut.addListener(typeCloseListener);
		animaOut.start();

	}

	/**
	 * The slide-in runs only while the mask is GONE, so switching between the two panels while one
	 * is open does not replay the animation.
	 */
	private void openTypeMark() {
		if (View.GONE == typeMark.getVisibility()) {
			animaIn.setTarget(typeContent);
			List<Animator.AnimatorListener> listeners = animaIn.getListeners();
			if (listeners != null) {
				listeners.clear();
			}
			animaIn.addListener(typeOpenListener);
			animaIn.start();
		}
	}

	private void closeTypeMarks() {
		closeActionType();
		closeBusinessType();
		closeTypeMark();
	}

	/**
	 * Creates the mask listeners and the two animators. mListType is only their first target,
	 * because each open or close call sets a new target before starting.
	 */
	@Override
	protected void initData() {
		titleOpenListener = new OpenAnimaListener(titleMark);
		typeOpenListener = new OpenAnimaListener(typeMark);

		titleCloseListener = new CloseAnimaListener(titleMark);
		typeCloseListener = new CloseAnimaListener(typeMark);

		createAnimaIn(mListType);
		createAnimaOut(mListType);
		final DBHelper dbHelper = DBHelper.getInstance().initDBHelper(mActivity);
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Runs off the main thread, which is why the type fields get values here but the
				// adapters are filled in onPostExecute.
				SQLiteDatabase db = dbHelper.getSqliteHelperInstance().getReadableDatabase();
				actionTypes = DaoUtils.getShopEventTypes(db);
				businessTypes = DaoUtils.getShopTypes(db);

				actionOnlineTypes = new ArrayList<ShopEventTypeBean>();
				// The online list starts with a copy of the first action type, followed by copies
				// of every type whose isOnline() is true.
				if (!actionTypes.isEmpty()) {
					actionOnlineTypes.add(actionTypes.get(0).clone());
				}
				for (ShopEventTypeBean typeBean : actionTypes) {
					if (typeBean.isOnline()) {
						actionOnlineTypes.add(typeBean.clone());
					}
				}

				// The first entry of each list becomes the default selection and is marked as
				// checked. An empty list leaves its curr* field null, and getPostBody then sends
				// "".
				if (!businessTypes.isEmpty()) {
					currShopTypeBean = businessTypes.get(0);
					currShopTypeBean.setCheck(true);
				}

				if (!actionTypes.isEmpty()) {
					currShopEventTypeBean = actionTypes.get(0);
					currShopEventTypeBean.setCheck(true);
				}

				if (!actionOnlineTypes.isEmpty()) {
					currShopEventTypeLineBean = actionOnlineTypes.get(0);
					currShopEventTypeLineBean.setCheck(true);
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				actionTypeAdapter.addList(actionTypes);
				businessTypeAdapter.addList(businessTypes);
				showNearby();
			}

		}.execute();

		// Runs right away and does not wait for the background load.
		checkCity();
	}

	/**
	 * Compares the saved city with the city found from the location's city name. If both are known
	 * and differ, a switch prompt is offered 800 ms later.
	 */
	private void checkCity() {
		final CityBean cb = BaseApplication.getInstance().getCityBean();
		final BaiDuLocation location = mActivity.location;
		if (location != null && cb != null) {
			final CityBean localBean = BaseApplication.getInstance().getCityBean(location.getCity());
			if (localBean != null && !cb.equals(localBean)) {
				titleMark.postDelayed(new Runnable() {

					@Override
					public void run() {
						showCityChange(localBean);
					}
				}, 800);
			}
		}
	}

	/**
	 * Accepting saves the city and updates the title. If the nearby list is showing, it is
	 * refreshed now; otherwise its tag is reset, so its next display takes the delayed
	 * first-refresh path in showListView.
	 */
	private void showCityChange(final CityBean changeCityBean) {
		new WWAlertDialog.Builder(getActivity()).setTitle("提示")
				.setMessage(Html.fromHtml(String.format("当前定位成市<font color='red'>%s</font>, 是否切换?", changeCityBean.getName())))
				.setPositiveButton("切换", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						BaseApplication.getInstance().setCityBean(changeCityBean);
						mLocalCity = changeCityBean;
						showTitleCity();
						if (mCurrListView == mNearbyListView) {
							mCurrListView.setRefreshing(false);
						} else if (mNearbyListView != null) {
							mNearbyListView.setTag(R.id.text1, false);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	private void onCitys() {
		Intent intent = new Intent(mActivity, CitySelectActivity.class);
		startActivity(intent);
	}

	/**
	 * Tells FindSearchActivity which scope to search. Any other mode (ONLINE) returns without
	 * starting the activity.
	 */
	private void onSearch() {
		Intent intent = new Intent(getActivity(), FindSearchActivity.class);
		switch (mTitleStaus) {
			case NEARBY:
				intent.putExtra("action", FindSearchActivity.ACTION_NEAR);
				break;
			case FOLLOW:
				intent.putExtra("action", FindSearchActivity.ACTION_COLLECT);
				break;
			default:
				return;
		}
		startActivity(intent);
	}

	/**
	 * Clicks are handled in order of priority. While a type panel is open, any click except the
	 * two panel headers only closes the panels. Otherwise, while the title menu is open, any click
	 * only closes the menu. Only when nothing is open does the click reach the base class and the
	 * switch below.
	 */
	@Override
	public void onClick(View v) {
		if ((isActionOf || isBusinessOf) && v.getId() != R.id.llayActionType && v.getId() != R.id.llayBusinessType) {
			closeTypeMarks();
			return;
		} else if (isTitleOn) {
			closeTitle();
		} else {
			super.onClick(v);
			switch (v.getId()) {
				case R.id.llayBusinessType:
					onBusinessType();
					break;
				case R.id.llayActionType:
					onActionType();
					break;
				case R.id.llayClose:
					closeTypeMarks();
					break;
				case R.id.title_right_btn:
					onSearch();
					break;
				case R.id.title_left_btn:
					onCitys();
					break;
				case R.id.title_text:
					openTitle();
					break;
			}
		}

	}

	private View				typeContent;

	/**
	 * Handles a CityBean event on the main thread: saves the city, updates the title, and reloads
	 * only when the nearby mode is active, since getPostBody in the other modes does not use the
	 * city.
	 */
	public void onEventMainThread(CityBean cityBean) {
		this.mLocalCity = cityBean;
		BaseApplication.getInstance().setCityBean(mLocalCity);
		showTitleCity();
		if (mTitleStaus == TitleStaus.NEARBY) {
			mCurrListView.setRefreshing(true);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		if (getUserVisibleHint()) {
			check();
		}
	}

	/**
	 * If the user has signed out while the follow mode was showing, the screen falls back to
	 * nearby and the follow list's tag is reset, so it refreshes after a delay when it is shown
	 * again.
	 */
	private void check() {
		UserBean user = getUser();
		if (user == null && mTitleStaus == TitleStaus.FOLLOW) {
			mFollowListView.setTag(R.id.text1, false);
			onActionNearby();
			setTitle(mTitleStaus.getName());
		}

	}

	/**
	 * While the guide shows, the activity's find menu and the title are hidden; hideGuide makes
	 * them visible again.
	 */
	@Override
	public void showGuide() {
		mActivity.getmFindMenu().setVisibility(View.INVISIBLE);
		textTitle.setVisibility(View.INVISIBLE);
	}

	@Override
	public void hideGuide() {
		mActivity.getmFindMenu().setVisibility(View.VISIBLE);
		textTitle.setVisibility(View.VISIBLE);
	}

	/**
	 * Request filters; getPostBody fills in what it has. lat, lon and id_config_city stay null
	 * when not set, while the type ids become "" when nothing is selected.
	 */
	class PostBody {
		String	shopType;
		String	eventType;

		String	lat;
		String	lon;
		String	id_config_city;
	}

	/************************** 回调 *****************************************/

	abstract class Callback<T> extends PageCallback<T> {
		public Callback(ABaseAdapter<T> adapter, String listKey, Class<T> clz) {
			super(mActivity, false, false, adapter, listKey, clz);
			setCancelListener(FindFragment.this);
		}

		abstract PostBody getPostBody();

	}

	class NearbyCallback extends Callback<ShopItemBean> {

		public NearbyCallback(ABaseAdapter<ShopItemBean> adapter) {
			super(adapter, "shopList", ShopItemBean.class);
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// A pull-down replaces the list and asks for the first page (empty cursor); a pull-up
			// appends and passes getLastValue() as the paging cursor.
			setAppend(false);

			PostBody body = getPostBody();
			String shop_type = body.shopType;
			String event_type = body.eventType;
			String lat = body.lat;
			String lon = body.lon;
			String id_config_city = body.id_config_city;
			SeeShopApi.get_near_list("", "", "", shop_type, event_type, "", lat, lon, id_config_city, this);

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			setAppend(true);

			PostBody body = getPostBody();
			String shop_type = body.shopType;
			String event_type = body.eventType;
			String lat = body.lat;
			String lon = body.lon;
			String id_config_city = body.id_config_city;
			SeeShopApi.get_near_list(this.getLastValue(), "", "", shop_type, event_type, "", lat, lon, id_config_city, this);
		}

		@Override
		PostBody getPostBody() {
			PostBody body = new PostBody();
			body.shopType = currShopTypeBean == null ? "" : currShopTypeBean.getId();
			body.eventType = currShopEventTypeBean == null ? "" : currShopEventTypeBean.getId();

			CityBean cb = BaseApplication.getInstance().getCityBean();
			final BaiDuLocation location = mActivity.location;

			if (location == null) {
				if (cb != null) {
					body.id_config_city = cb.getId();
				}
			} else if (cb != null) {
				final CityBean localBean = BaseApplication.getInstance().getCityBean(location.getCity());
				if (localBean != null) {
					if (cb.equals(localBean)) { // 城市一致
						body.lat = String.valueOf(location.getLat());
						body.lon = String.valueOf(location.getLon());
						body.id_config_city = cb.getId();
					} else { // 定位和城市不一致
						body.id_config_city = cb.getId();
					}
				}
			} else { // 城市没有
				body.lat = String.valueOf(location.getLat());
				body.lon = String.valueOf(location.getLon());
			}
			return body;
		}

	}

	/**
	 * The follow list filters only by the two type ids and sends no position or city.
	 */
	class FllowCallback extends Callback<ShopItemBean> {

		public FllowCallback(ABaseAdapter<ShopItemBean> adapter) {

			super(adapter, "shopList", ShopItemBean.class);
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			setAppend(false);
			PostBody body = getPostBody();
			String shop_type = body.shopType;
			String event_type = body.eventType;
			SeeShopApi.get_favorite_list("", "", "", shop_type, event_type, "", this);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			setAppend(true);
			PostBody body = getPostBody();
			String shop_type = body.shopType;
			String event_type = body.eventType;
			SeeShopApi.get_favorite_list(this.getLastValue(), "", "", shop_type, event_type, "", this);
		}

		@Override
		PostBody getPostBody() {
			PostBody body = new PostBody();
			body.shopType = currShopTypeBean == null ? "" : currShopTypeBean.getId();
			body.eventType = currShopEventTypeBean == null ? "" : currShopEventTypeBean.getId();
			return body;
		}
	}

	/**
	 * Online events use currShopEventTypeLineBean, the online-only selection, instead of
	 * currShopEventTypeBean.
	 */
	class OnlineCallback extends Callback<EventBean> {

		public OnlineCallback(ABaseAdapter<EventBean> adapter) {
			super(adapter, "eventList", EventBean.class);
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			setAppend(false);
			PostBody body = getPostBody();
			String shop_type = body.shopType;
			String event_type = body.eventType;
			SeeShopEventApi.get_online_event_list("", "", "", shop_type, event_type, this);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			setAppend(true);
			PostBody body = getPostBody();
			String shop_type = body.shopType;
			String event_type = body.eventType;
			SeeShopEventApi.get_online_event_list(this.getLastValue(), "", "", shop_type, event_type, this);
		}

		@Override
		PostBody getPostBody() {
			PostBody body = new PostBody();
			body.shopType = currShopTypeBean == null ? "" : currShopTypeBean.getId();
			body.eventType = currShopEventTypeLineBean == null ? "" : currShopEventTypeLineBean.getId();
			return body;
		}

	}

	/**
	 * Each mode's display name, used for the menu rows and the title text.
	 */
	private enum TitleStaus {
		NEARBY("附近"), ONLINE("线上活动"), FOLLOW("关注");

		private TitleStaus(String name) {
			this.name = name;
		}

		private String	name;

		public String getName() {
			return name;
		}
	}

	/**
	 * Drop-down title rows: centered white text whose size comes from
	 * ScreenUtil.getScalePxValue(38). Recycled views get only their text set again.
	 */
	class TitleItemAdapter extends ArrayAdapter<TitleStaus> {
		private int	resource;

		public TitleItemAdapter(Context context, int resource, TitleStaus[] objects) {
			super(context, resource, objects);
			this.resource = resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;
			if (convertView == null) {
				textView = (TextView) getActivity().getLayoutInflater().inflate(resource, null);
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(getResources().getColor(R.color.white));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.getScalePxValue(38));
			} else {
				textView = (TextView) convertView;
			}
			textView.setText(getItem(position).getName());
			return textView;
		}
	}

	/**
	 * When a slide-in starts, it shows the mask and fades it from alpha 0 to 1 over 300 ms, while
	 * the 500 ms slide is running.
	 */
	class OpenAnimaListener extends SimpleAnimaListener {

		private View	mask;

		public OpenAnimaListener(View mask) {
			this.mask = mask;
		}

		@Override
		public void onAnimationStart(Animator animation) {
			mask.setVisibility(View.VISIBLE);
			Animator.AnimatorListener simpleAnimaListener = new SimpleAnimaListener() {
				@Override
				public void onAnimationEnd(Animator animation) {
					mask.clearAnimation();
				}
			};

			ObjectAnimator animator = ObjectAnimator.ofFloat(mask, "alpha", 0f, 1f).setDuration(300);
			animator.addListener(simpleAnimaListener);
			animator.start();
		}
	}

	/**
	 * When a slide-out starts, it fades the mask from 1 to 0 over 300 ms after a 200 ms delay, so
	 * it ends as the 500 ms slide ends. Only then is the mask set to GONE, which is the state
	 * openTypeMark checks.
	 */
	class CloseAnimaListener implements Animator.AnimatorListener {

		private View	mask;

		public CloseAnimaListener(View mask) {
			this.mask = mask;
		}

		@Override
		public void onAnimationStart(Animator animation) {
			Animator.AnimatorListener simpleAnimaListener = new SimpleAnimaListener() {
				@Override
				public void onAnimationEnd(Animator animation) {
					mask.clearAnimation();
					mask.setVisibility(View.GONE);
				}
			};

			ObjectAnimator animator = ObjectAnimator.ofFloat(mask, "alpha", 1f, 0f).setDuration(300);
			animator.addListener(simpleAnimaListener);
			animator.setStartDelay(200);
			animator.start();

		}

		@Override
		public void onAnimationEnd(Animator animation) {

		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

	}

	/**
	 * currTypeTag picks which adapter the tapped row belongs to. In the online mode an action pick
	 * updates only the online selection. Every pick refreshes the current list and then closes
	 * both panels.
	 */
	class TypeOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (currTypeTag) {
				case TYPE_BUSINESS:
					IShopType shopType = businessTypeAdapter.getItem(position);
					currShopTypeBean = (ShopTypeBean) shopType;
					businessTypeAdapter.setCheck(shopType);
					changeType();
					break;
				case TYPE_ACTION:
					IShopType shopTypeEvent = actionTypeAdapter.getItem(position);
					if (mTitleStaus == TitleStaus.ONLINE) {
						currShopEventTypeLineBean = (ShopEventTypeBean) shopTypeEvent;
						actionTypeAdapter.setCheck(shopTypeEvent);
					} else {
						currShopEventTypeBean = (ShopEventTypeBean) shopTypeEvent;
						actionTypeAdapter.setCheck(shopTypeEvent);
					}
					changeType();
					break;
			}
			closeTypeMarks();
		}
	}

	/**
	 * Matches the registration in initView, so no more CityBean events reach this fragment once it
	 * is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);

	}

}
