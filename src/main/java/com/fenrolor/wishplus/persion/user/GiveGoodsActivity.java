/*
 * Shows two pages of gift lists in a ViewPager: page 0 lists type "2" and page 1 lists type "1".
 * The title checkbox, the two buttons and the pager stay in step. The buttons set the checkbox,
 * the checkbox listener moves the pager, and a page change sets the checkbox again. This does not
 * loop, because setChecked only notifies when the state changes. Page 0 loads as soon as its data
 * is set up, and page 1 loads the first time it is selected. A PrizeBean posted on the EventBus
 * leaves the type "2" list and joins the top of the type "1" list.
 */
package com.fenrolor.wishplus.persion.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.R;
import com.fenrolor.wishplus.persion.fragment.BaseFragment;
import com.ww.adapter.GiveAdapter;
import com.ww.bean.PrizeBean;
import com.ww.http.LotteryApi;
import com.ww.http.PageCallback;
import com.ww.network.IHttpCancelListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GiveGoodsActivity extends BaseActivity {

	private List<MyFragment> fragments;
	private ViewPager viewPager;
	private Button btnGiveOff;
	private Button btnGiveOn;
	private CheckBox titleCheck;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_give_goods;
	}

	@Override
	protected void initView() {
		viewPager = (ViewPager)findViewById(R.id.viewPager);
		titleCheck = (CheckBox) findView(R.id.titleCheck);
		btnGiveOff = (Button) findView(R.id.btnGiveOff);
		btnGiveOn = (Button) findView(R.id.btnGiveOn);
	}

	@Override
	protected void initListener() {
		addListener(btnGiveOff).addListener(btnGiveOn);
		setBtnBack((Button)setTitleLeftBtn(0, this, 0, 0));

		titleCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				// Checked means page 1, unchecked means page 0.
				if(b) {
					onGiveOn();
				} else {
					onGiveOff();
				}
			}
		});
	}

	private void onCheckOn() {
		titleCheck.setChecked(true);
	}

	private void onCheckOff() {
		titleCheck.setChecked(false);
	}

	@Override
	protected void initData() {
		// The order sets the page index: type "2" at 0 and type "1" at 1. onPageSelected and the
		// checkbox rely on this order.
		fragments = new ArrayList<>();
		fragments.add(new MyFragment("2"));
		fragments.add(new MyFragment("1"));

		MyPagerAdapter adapter = new MyPagerAdapter();
		viewPager.setAdapter(adapter);
		// The adapter also listens for page changes, so it can start a lazy load and update the
		// checkbox.
		viewPager.setOnPageChangeListener(adapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnGiveOn:
			onCheckOn();
			break;
		case R.id.btnGiveOff:
			onCheckOff();
			break;
		case R.id.title_left_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void onGiveOn() {
		viewPager.setCurrentItem(1, true);
	}

	private void onGiveOff() {
		viewPager.setCurrentItem(0, true);
	}

	public static class MyFragment extends BaseFragment implements IHttpCancelListener {
		PullToRefreshListView listView;
		private GiveAdapter mAdapter;
		/**
		 * Set by the first init() call, so later page selections do not reload.
		 */
		private boolean init = false;
		/**
		 * Set in onDestroy and read through isCancel, so callbacks that use this fragment as their
		 * cancel listener can stop after it is gone.
		 */
		private boolean isCancel = false;
		private String type;

		public MyFragment() {
		}

		/** The type goes in the arguments, so a fragment restored from saved state keeps it. */
		public MyFragment(String type) {
			this.type = type;
			Bundle args = new Bundle();
			args.putString("type", type);
			setArguments(args);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			EventBus.getDefault().register(this);
		}

		@Override
		protected int getLayoutResId() {
			return R.layout.fragment_listview;
		}

		@Override
		protected void initView() {
			// Read back from the arguments, so the type holds even when the no-argument
			// constructor was used on restore.
			type = getArguments().getString("type");
			listView = (PullToRefreshListView) findView(R.id.listView);
		}

		@Override
		protected void initListener() {
		}

		public void onEventMainThread(PrizeBean prizeBean) {
			// The same PrizeBean is removed from the type "2" list and put at the top of the type
			// "1" list, one change in each fragment.
			if("2".equals(type)) {
				mAdapter.delItem(prizeBean);

			} else if ("1".equals(type)){
				mAdapter.addFristItem(prizeBean);
			}
		}

		@Override
		protected void initData() {
			// The adapter is created before Callback, because the Callback constructor passes
			// mAdapter on.
			mAdapter = new GiveAdapter(getActivity(), type);
			listView.setAdapter(mAdapter);
			listView.setOnRefreshListener(new Callback());

			// Only the first page loads here. The other waits for onPageSelected to call init().
			if("2".equals(type)) {
				init();
			}
		}

		public void init() {
			if(!init) {
				init =true;
				load(true);
			}
		}

		private void load(final boolean init) {
			// After 300 ms, the list is put into its refreshing state, which starts a load through
			// Callback. The init argument is not read.
			listView.postDelayed(new Runnable() {
				public void run() {
					listView.setRefreshing(true);
				};
			}, 300);
		}

		@Override
		public boolean isCancel() {
			return isCancel;
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			EventBus.getDefault().unregister(this);
			isCancel = true;
		}

		private class Callback extends PageCallback<PrizeBean> {

			public Callback() {
				// The host activity must be a BaseActivity for this cast. The "prizeList" key
				// names the array read from each response.
				super((BaseActivity)getActivity(), false, false, mAdapter, "prizeList", PrizeBean.class);
				setPullToRefreshListView(listView);
				setCancelListener(MyFragment.this);
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				setAppend(false);
				// The type is sent with each request, so each fragment asks only for its own list.
				LotteryApi.get_gift_list("", "", "", type, this);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				setAppend(true);
				LotteryApi.get_gift_list(getLastValue(), "", "", type, this);
			}
		}
	}

	class MyPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener{
		public MyPagerAdapter() {
			super(getSupportFragmentManager());
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		/** A page restored from saved state takes its place in fragments, so the pages are the ones shown. */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			MyFragment fragment = (MyFragment) super.instantiateItem(container, position);
			fragments.set(position, fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Returns the shown fragment, because instantiateItem keeps fragments up to date.
			MyFragment fragment = (MyFragment) getItem(position);
			fragment.init();

			// Sets the checkbox to match a swipe. The listener then asks for the page already
			// shown.
			if(position == 0) {
				onCheckOff();
			} else {
				onCheckOn();
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}
}
