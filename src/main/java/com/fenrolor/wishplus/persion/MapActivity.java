/*
 * Shows one location on a Baidu map at zoom level 15, taken from the "lat" and "lon" string extras
 * of the launching intent. initView reads the extras and builds the map, which places a single
 * marker with a drawable icon and animates the camera to it; clicks on that marker show an info
 * window. The MapView is driven through onPause, onResume and onDestroy, and the icon is recycled
 * last.
 */
package com.fenrolor.wishplus.persion;

import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

public class MapActivity extends BaseActivity implements
		BaiduMap.OnMarkerClickListener {
	private MapView map;
	private BaiduMap mBaiduMap;

	private InfoWindow mDetailInfoWindow;

	private BitmapDescriptor mDescriptor;
	private Marker mMarker;
	
	/**
	 * Both extras must be present and numeric: initView overwrites these defaults with them, and
	 * initOverlay parses them with Double.parseDouble, which throws on null or non-numeric text.
	 */
	private String lat = "30.653605";
	private String lon = "104.088463";

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_map;
	}

	@Override
	protected void initView() {
	  lat = getIntent().getStringExtra("lat");
	  lon = getIntent().getStringExtra("lon");
		map = (MapView) findView(R.id.baidumap);
		initBaiduMap();
	}

	@Override
	protected void initListener() {
		setTitle("分店位置");
		setBtnBack((Button) setTitleLeftBtn(0, this, 0, 0));
	}

	@Override
	protected void initData() {
	
	}

	// 初始化地图
	private void initBaiduMap() {
		/** 初始化mapview */
		mDescriptor = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcoding);
		mBaiduMap = map.getMap();
		// Zoom is set before the marker is added; initOverlay only moves the centre.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15);
		mBaiduMap.setMapStatus(msu);
		initOverlay();
	}

	/**
	 * 设定初始位置
	 */
	private void initOverlay() {
		// Example: "30.653605" and "104.088463" parse to a LatLng of 30.653605, 104.088463.
		LatLng latLng = new LatLng(Double.parseDouble(lat),Double.parseDouble(lon));
		// 添加标记
		// 创建markerOptions用于添加到地图
		OverlayOptions options = new MarkerOptions().position(latLng)
				.icon(mDescriptor).perspective(false).zIndex(5);
		// The camera is animated to the marker's position, keeping the zoom of 15.
		MapStatusUpdate statusUpdate = MapStatusUpdateFactory
				.newLatLng(latLng);
		mBaiduMap.animateMapStatus(statusUpdate);
		// Kept so onMarkerClick can tell this marker from any other.
		mMarker = (Marker) mBaiduMap.addOverlay(options);

		mBaiduMap.setOnMarkerClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn:
			onBackPressed();
			break;
		}
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		// Only this marker opens details; returning true marks every marker click as handled.
		if (mMarker == arg0) {
			showMapDetails(arg0);
		}
		return true;
	}

	private void showMapDetails(Marker marker) {

		mBaiduMap.showInfoWindow(mDetailInfoWindow);
	}

	@Override
	protected void onPause() {
		// The MapView lifecycle is forwarded before the activity's own handling.
		map.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		map.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		map.onDestroy();
		super.onDestroy();
		// The icon is recycled after the map view is destroyed.
		mDescriptor.recycle();
	}
}
