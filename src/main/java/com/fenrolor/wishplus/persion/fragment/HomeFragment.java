/*
 * Builds a home screen from a single server call: a banner, totals of prize money and count, one
 * highlighted "hot" package and a list of further packages. Each time the fragment resumes while
 * visible, VersionApi.show_index is called and the response data is parsed into a HomeBean that
 * initHome fans out to the renderers. The first package of the list becomes the hot one and is
 * removed from that same list before the rest reach the list adapter, so the hot renderer must run
 * first. Taps on the hot block or a list row open PrizeDetalActivity with the chosen PackageBean
 * as the "PackageBean" extra, and the guide callbacks hide or restore the host activity's home
 * menu.
 */
package com.fenrolor.wishplus.persion.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrolor.wishplus.persion.BaseApplication;
import com.fenrolor.wishplus.persion.IGuideListener;
import com.fenrolor.wishplus.persion.R;
import com.fenrolor.wishplus.persion.index.HistoryPrizeActivity;
import com.fenrolor.wishplus.persion.index.PrizeDetalActivity;
import com.ww.adapter.PackageAdapter;
import com.ww.bean.HomeBannerItem;
import com.ww.bean.HomeBean;
import com.ww.bean.PackageBean;
import com.ww.bean.ResponseBean;
import com.ww.http.VersionApi;
import com.ww.network.HttpCallback;
import com.ww.util.ScreenUtil;
import com.ww.util.StringUtils;
import com.ww.view.HomeBannerView;
import com.ww.view.NoScrollListView;

import java.util.List;

public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		IGuideListener {
	private HomeBannerView bannerView;
	private ImageView imgHotPic;
	private NoScrollListView listViewNoScroll;
	private TextView textTotalMoney;
	private TextView textTatalTimes;
	private TextView textHotTitle;
	private TextView textAppyNum;
	private TextView textAppyResidue;
	/**
	 * Row that opens HistoryPrizeActivity through onSeePackage.
	 */
	private View llaySeePackage;
	private PackageAdapter mAdapter; 
	/**
	 * Hot package block; its tag holds the current hot PackageBean, set in initPackageHot and read
	 * back in onClick.
	 */
	private View llayPackage; 
	private View llayWill;
	/**
	 * viewHot and textNoUpdate are toggled as a pair: one is shown exactly when the other is gone.
	 */
	private View viewHot;
	private View textNoUpdate;
	private View textWillNoUpdate;

	/**活动进度*/
	private ProgressBar progressBarHot;
	private DisplayImageOptions options;
	private ProgressBar wiatBar;
	public HomeFragment() {

	}
	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_home;
	}

	@Override
	protected void initView() {
		options = BaseApplication.getDisplayImageOptions(R.drawable.img_normal);
		bannerView = findView(R.id.home_banner_viewpager);

		listViewNoScroll = findView(R.id.listViewNoScroll);

		textTotalMoney = findView(R.id.textTotalMoney);
		textTatalTimes = findView(R.id.textTatalTimes);

		imgHotPic = findView(R.id.imgHotPic);

		textHotTitle = findView(R.id.textHotTitle);
		textAppyNum = findView(R.id.textAppyNum);
		textAppyResidue = findView(R.id.textAppyResidue);
		llaySeePackage = findView(R.id.llaySeePackage);
		progressBarHot = findView(R.id.progressBarHot);

		llayPackage = findView(R.id.llayPackage);
		llayWill = findView(R.id.llayWill);
		
		textNoUpdate = findView(R.id.textNoUpdate);
		textWillNoUpdate = findView(R.id.textWillNoUpdate);
		viewHot = findView(R.id.viewHot);
		wiatBar=findView(R.id.progressBar);
		// Runs 300 ms later through the view's message queue; passing this fragment as the
		// IGuideListener lets the activity call showGuide and hideGuide back.
		llayWill.postDelayed(new Runnable() {
			@Override
			public void run() {
				mActivity.showHomeGuide(HomeFragment.this);
			}
		}, 300L);
	}

	@Override
	protected void initListener() {
		setTitle("围猎");
		addListener(llaySeePackage);
		addListener(llayPackage);
		
		listViewNoScroll.setOnItemClickListener(this);
		
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.llaySeePackage:
			onSeePackage();
			break;
		case R.id.llayPackage:
			// The tag stays null until a response brings a non-empty package list, so a tap before
			// that does nothing.
			PackageBean bean=(PackageBean) v.getTag();
			if(bean!=null){
				Intent intent = new Intent(getActivity(),PrizeDetalActivity.class);
				intent.putExtra("PackageBean", bean);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	private void onSeePackage(){
		Intent intent = new Intent(getActivity(),HistoryPrizeActivity.class);
		startActivity(intent);
	}
	private void loadDatas(){
		// On success the response's data string is parsed with fastjson into a HomeBean and
		// rendered at once.
		HttpCallback callback= new HttpCallback(activity,true) {
			
			@Override
			public void resultSuccess(ResponseBean response) {
				HomeBean bean=JSONObject.parseObject(response.getData(), HomeBean.class);
				initHome(bean);
			}
		};
		callback.setCancelListener(this);
		VersionApi.show_index(callback);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so data refreshes when returning from the detail screens; the
		// visibility check skips fetching for a fragment resumed while not shown to the user.
		if(getUserVisibleHint()){
			loadDatas();
		}
	}

	private void initHome(HomeBean bean){
		initTopBanner(bean.getBannerList());
		initTotal(bean.getTotal_prize(),bean.getTotal_number());
		// Order matters: initPackageHot removes the first element from this same list, so for [A,
		// B, C] A becomes hot and only B and C reach the list below.
		initPackageHot(bean.getPackageList());
		initPackageWill(bean.getPackageList());
	}
	
	
	private void initTopBanner(List<HomeBannerItem> banners){
		bannerView.setData(banners);
	}

	private void initTotal(Double totalMoney,Long totalTimes){
		String strMoney=StringUtils.formatNum(totalMoney);
		String strTimes=StringUtils.formatNum(totalTimes);
		textTotalMoney.setText(getMsp(strMoney, "元"));
		textTatalTimes.setText(getMsp(strTimes, "次"));
	}
	
	/**
	 * Styles the number at 68 scaled px and the suffix at 35 scaled px in grey; for "1,234" plus
	 * "元" len is 5, so spans cover 0 to 5 and 5 to 6. The suffix spans cover exactly one
	 * character, which holds for both callers.
	 */
	private SpannableString getMsp(String content,String point){
		SpannableString msp = new SpannableString(content+point);
		int len=content.length();
		msp.setSpan(new AbsoluteSizeSpan(ScreenUtil.getScalePxValue(68)), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new AbsoluteSizeSpan(ScreenUtil.getScalePxValue(35)), len, len+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new ForegroundColorSpan(Color.parseColor("#9e9e9e")), len, len+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return msp;
	}
	
	private void initPackageHot(List<PackageBean> hotBeans){
		PackageBean bean = null; 
		if(hotBeans!=null&&!hotBeans.isEmpty()){
			bean =hotBeans.get(0); 
			
			viewHot.setVisibility(View.VISIBLE);
			textNoUpdate.setVisibility(View.GONE);
			// Marks the bean as hot and removes it from the caller's list, so it is not repeated
			// in the list of further packages.
			bean.setIs_hot("1");
			hotBeans.remove(bean);
			llayPackage.setTag(bean);
			textHotTitle.setText(bean.getTitle());
			// Progress runs from join out of count; with count 100 and join 40 the bar shows 40 of
			// 100, the joined text shows 40 and the remaining text shows 60.
			int count=StringUtils.toInt(bean.getCount()); 
			int join=StringUtils.toInt(bean.getJoin_count());
			int residue=count-join;
			progressBarHot.setMax(count);
			progressBarHot.setProgress(join);
			ImageLoader.getInstance().displayImage(bean.getImgUrl(), imgHotPic, options);
			textAppyNum.setText(String.valueOf(join));
			textAppyResidue.setText(String.valueOf(residue));
		}else{
			viewHot.setVisibility(View.GONE);
			textNoUpdate.setVisibility(View.VISIBLE);
		}
		
	}

	private void initPackageWill(List<PackageBean> willBeans){
		if(willBeans!=null&&!willBeans.isEmpty()){
			listViewNoScroll.setVisibility(View.VISIBLE);
			textWillNoUpdate.setVisibility(View.GONE);
			// A fresh adapter is created on each load, so rows from an earlier response are
			// replaced rather than appended.
			mAdapter=new PackageAdapter(getActivity());
			listViewNoScroll.setAdapter(mAdapter);
			mAdapter.addList(willBeans);
		}else{
			listViewNoScroll.setVisibility(View.GONE);
			textWillNoUpdate.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows are only clickable while the list is visible, which happens only after an adapter
		// has been set, so mAdapter is non-null here.
		PackageBean bean = mAdapter.getItem(position);
		Intent intent = new Intent(getActivity(),PrizeDetalActivity.class);
		intent.putExtra("PackageBean", bean);
		startActivity(intent);
	}
	
	@Override
	public void showGuide() {
		// INVISIBLE keeps the menu's space in the layout while the guide is shown; hideGuide makes
		// it visible again.
		mActivity.getmHomeMenu().setVisibility(View.INVISIBLE);
	}
	@Override
	public void hideGuide() {
		mActivity.getmHomeMenu().setVisibility(View.VISIBLE);
	}
}
