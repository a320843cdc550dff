/*
 * Full-screen image pager. initData reads the URL list and builds one set of display options with
 * img_normal as the placeholder. The PagerAdapter then creates an ImageView per page on demand,
 * starts its load through ImageLoader and removes the view when the pager discards the page. The
 * start page is set last, once the adapter supplies the page count.
 */
package com.ww.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.BaseApplication;
import com.fenrolor.wishplus.persion.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Pages through the image URLs of extra "urls", starting at extra "index" (default 0).
 */
public class ImageBrowseActivity extends BaseActivity {
	private ViewPager viewPager;
	private ArrayList<String> urls;
	private DisplayImageOptions options;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_img_browse;
	}

	@Override
	protected void initView() {
		viewPager = findView(R.id.viewpager);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
		// The "urls" extra must be present, because getCount reads its size.
		urls = getIntent().getStringArrayListExtra("urls");
		options = BaseApplication.getDisplayImageOptions(R.drawable.img_normal);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The page key returned by instantiateItem is the ImageView itself, so identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView img = new ImageView(container.getContext());
				container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				// Loads asynchronously using the shared options, which cache in memory and on disk
				// and show img_normal while loading or on failure.
				ImageLoader.getInstance().displayImage(urls.get(position), img, options);
				return img;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Set after setAdapter, so the pager knows how many pages exist when it moves to the
		// index.
		viewPager.setCurrentItem(getIntent().getIntExtra("index", 0));
	}
}
