/*
 * Shows a list of HomeBannerItem entries as a swipeable, auto-advancing image pager with one
 * indicator dot per item, and opens a detail screen when an image is tapped. setData builds one
 * ImageView per item, with the item stored in its tag, and builds the dots. It then installs
 * HomeTopViewPagerAdapter, which also listens for page changes to move the selected dot. The view
 * itself is the Runnable posted on mHandler: each run moves one page and reposts itself, and
 * setData removes any pending run before rebuilding. For more than three items the adapter reports
 * an effectively endless count and maps positions back to items by modulo.
 */
package com.ww.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrolor.wishplus.persion.BaseApplication;
import com.fenrolor.wishplus.persion.R;
import com.fenrolor.wishplus.persion.WebViewActivity;
import com.fenrolor.wishplus.persion.index.ActionDetal1Activity;
import com.fenrolor.wishplus.persion.index.ActionDetal2Activity;
import com.fenrolor.wishplus.persion.index.PrizeDetalActivity;
import com.ww.bean.HomeBannerItem;
import com.ww.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeBannerView extends RelativeLayout implements View.OnClickListener, Runnable {

	private ViewPager viewPager;
	private LinearLayout pointLayout;

	private Context mCon;
	private DisplayImageOptions mOptions;

	/**
	 * One ImageView per item in data, in the same order; the adapter keeps this same list object,
	 * so clearing it here also empties the adapter's views.
	 */
	private List<View> imgList;// viewpager下图片

	private List<HomeBannerItem> data;

	/**
	 * Cached size of data, read by the dot methods; it is set only in setData.
	 */
	private int dataSize = 0;

	/**
	 * Milliseconds between automatic page moves in run().
	 */
	private int delayedTime = 5000;

	private Handler mHandler = new Handler();

	public HomeBannerView(Context context) {
		super(context);
		mCon = context;
		initView();
	}

	public HomeBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCon = context;
		initView();
	}

	private void initView() {
		mOptions = BaseApplication.getDisplayImageOptions(R.drawable.img_normal);
		inflate(mCon, R.layout.view_home_banner, this);
		ScreenUtil.initScale(this);
		viewPager = (ViewPager) findViewById(R.id.header_viewpager);
		pointLayout = (LinearLayout) findViewById(R.id.point_layout);

		imgList = new ArrayList<View>();
	}

	public void setData(List<HomeBannerItem> _data) {

		// Rebuilds only when the new list differs by equals from the stored one, so passing an
		// equal list again keeps the current page and the running timer.
		if (data == null || !data.equals(_data)) {
			// Drops the pending auto-advance so that only one run is scheduled after the repost at
			// the end.
			mHandler.removeCallbacks(this);
			resetData();
			data = _data;
			// A null list is treated as empty: no dots and an adapter with count 0.
			if (data == null) {
				data = new ArrayList<HomeBannerItem>();
			}
			dataSize = data.size();

			addPointView();

			addImageView();

			HomeTopViewPagerAdapter adapter = new HomeTopViewPagerAdapter(imgList);
			viewPager.setAdapter(adapter);
			viewPager.clearOnPageChangeListeners();
			viewPager.addOnPageChangeListener(adapter);
			setCurrentPoint(0);
			// With more than three items the count is Integer.MAX_VALUE, and starting at size ×
			// 1000 lands on a first-item position far from both ends so the user can swipe
			// backwards; e.g. with 5 items the pager starts at 5000, and 5000 % 5 = 0 shows the
			// first item.
			if (data.size() > 3) {
				viewPager.setCurrentItem(data.size() * 1000);
			}
			mHandler.postDelayed(this, delayedTime);
		}
	}

	private void addPointView() {
		pointLayout.removeAllViews();
		// A single item or none gets no dots, and the layout is hidden.
		if (dataSize <= 1) {
			pointLayout.setVisibility(View.GONE);
		} else {
			pointLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < dataSize; i++) {
				pointLayout.addView(createPoint());
			}
		}
	}

	private void setCurrentPoint(int _index) {
		// Same guard as addPointView: with one or zero items there are no dot children to select.
		if (dataSize > 1) {
			for (int i = 0; i < dataSize; i++) {
				View v = pointLayout.getChildAt(i);
				if (i == _index) {
					v.setSelected(true);
				} else {
					v.setSelected(false);
				}
			}
		}
	}

	private void addImageView() {

		imgList.clear();

		for (HomeBannerItem item : data) {
			imgList.add(createImageView(item));
		}
	}

	private View createImageView(HomeBannerItem _item) {
		ImageView img = new ImageView(mCon);
		// The fixed id -110 is how onClick recognises a banner image; the tag carries the item to
		// open.
		img.setId(-110);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		img.setOnClickListener(this);
		img.setTag(_item);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		img.setLayoutParams(params);
		return img;
	}

	private ImageView createPoint() {
		ImageView img = new ImageView(mCon);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setImageResource(R.drawable.point_selector);
		img.setClickable(true);// 设置点击
		img.setSelected(false);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);

		// 间距调整
		params.leftMargin = 10;
		params.rightMargin = 10;
		params.bottomMargin = 34;
		img.setLayoutParams(params);
		ScreenUtil.initScale(img);
		return img;
	}

	/**
	 * Clears the stored item list and the image views; the adapter shares imgList, and setData
	 * installs a new adapter right after calling this.
	 */
	public void resetData() {
		if (data != null) {
			data.clear();
		}
		if (imgList != null) {
			imgList.clear();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case -110:// 点击banner
			HomeBannerItem item = (HomeBannerItem) v.getTag();
			handleBannerAction(item);
			break;

		default:
			break;
		}
	}

	@Override
	public void run() {
		// With fewer than two images nothing moves and the run is not reposted, so auto-advance
		// stops until the next setData.
		if (imgList == null || imgList.size() < 2) {
			return;
		}
		// The next page reaches the count only when the count equals the item count (three or
		// fewer items), and then it wraps to page 0; e.g. 3 items on page 2 gives 3 ≥ 3, so page
		// 0.
		long curItem = viewPager.getCurrentItem() + 1;
		if (curItem >= viewPager.getAdapter().getCount()) {
			curItem = 0;
		}
		viewPager.setCurrentItem((int) curItem, true);
		// Reschedules itself, which makes a repeating timer driven by mHandler.
		mHandler.postDelayed(this, delayedTime);
	}

	/*
	 * viewpage
	 */

	class HomeTopViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

		/**
		 * This is imgList itself, not a copy.
		 */
		private List<View> views;

		public HomeTopViewPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			if (views != null && !views.isEmpty()) {
				// Up to three items page through directly; more than three gives a practically
				// endless count for wrap-around swiping in both directions.
				return views.size() <= 3 ? views.size() : Integer.MAX_VALUE;
			} else {
				return 0;
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Many positions share one item and one View; e.g. with 5 items, positions 5000 and
			// 5005 both map to index 0.
			int index = position % views.size();
			View view = views.get(index);
			HomeBannerItem item = (HomeBannerItem) view.getTag();
			if (view instanceof ImageView) {
				// The image is requested again each time a position is instantiated.
				ImageLoader.getInstance().displayImage(item.getImgUrl(), (ImageView) view, mOptions);
			}

			// Each item has one View reused for all its positions. A View that already stands in
			// the pager is not added again (inside a layout pass ViewPager adds it without a check).
			if (view.getParent() == null) {
				container.addView(view, 0);
			}

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The View stays while a live position (the current one or within the offscreen
			// limit) shows it, and is laid out again at that position.
			int current = viewPager.getCurrentItem(), limit = viewPager.getOffscreenPageLimit();
			// Example: 4 items, current 4001 and limit 1 give live positions 4000–4002, which map
			// to indexes 0, 1 and 2, so the View for index 3 is removed while the View for index 0
			// is kept.
			for (int p = Math.max(0, current - limit); p <= current + limit && p < getCount(); p++) {
				if (views.get(p % views.size()) == object) {
					((View) object).requestLayout();
					return;
				}
			}
			// No live position shows this View, so it leaves the container.
			container.removeView((View) object);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Maps the endless position back to the item's dot.
			setCurrentPoint(position % views.size());
		}

	}

	/** 根据类型跳转到相应界面 */
	@SuppressLint("DefaultLocale")
	private void handleBannerAction(HomeBannerItem item) {
		// A banner without an item tag does nothing.
		if (item == null)
			return;
		String type = item.getType();
		// Type "1" opens one of two event screens chosen by the shop event type; other event
		// types, and types other than 1 to 3, do nothing.
		if ("1".equals(type)) {// 活动
			String eventType = item.getShop_event_type();
			if ("1".equals(eventType)) {
				Intent intent = new Intent(getContext(), ActionDetal1Activity.class);
				// event id
				intent.putExtra("id", item.getId_resource());
				getContext().startActivity(intent);
			} else if ("2".equals(eventType)) {
				Intent intent = new Intent(getContext(), ActionDetal2Activity.class);
				intent.putExtra("id", item.getId_resource());
				getContext().startActivity(intent);
			}
		} else if ("2".equals(type)) {// 广告
			// Type "2" opens a web page at the item's access URL under a fixed title.
			Intent intent = new Intent(getContext(), WebViewActivity.class);
			intent.putExtra("title", "详情");
			intent.putExtra("url", item.getAccessUrl());
			getContext().startActivity(intent);
		} else if ("3".equals(type)) {// 奖励
			// Type "3" opens the prize detail screen with the resource id.
			Intent intent = new Intent(getContext(), PrizeDetalActivity.class);
			intent.putExtra("id", item.getId_resource());
			getContext().startActivity(intent);
		}
	}

}
