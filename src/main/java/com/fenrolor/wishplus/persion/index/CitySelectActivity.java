/*
 * Lets the user pick a city. All cities and the hot-city list are read from SQLite in a background
 * AsyncTask, shown through CityAdapter, and narrowed as text is typed in the search box. Baidu
 * location starts in onResume and stops in onStop. Once the reported city is found in
 * BaseApplication's city data, it is marked in the adapter and the title, and location stops. When
 * the adapter reports a choice through updateCity, the CityBean is posted on the default EventBus
 * and the screen closes.
 */
package com.fenrolor.wishplus.persion.index;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.BaseApplication;
import com.fenrolor.wishplus.persion.R;
import com.ww.adapter.CityAdapter;
import com.ww.baidu.BaiDuLocation;
import com.ww.baidu.BaiduLoc;
import com.ww.baidu.BaiduLocListener;
import com.ww.bean.CityBean;
import com.ww.db.DBHelper;
import com.ww.db.DaoUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 城市选择
 */
@SuppressLint("DefaultLocale")
public class CitySelectActivity extends BaseActivity implements CityAdapter.UpdateCityListener {
	private ListView listView;
	/**
	 * Written by the background load; it stays null until that finishes, which the search filter
	 * checks.
	 */
	private List<CityBean> mCityBeans;
	private List<CityBean> mHotBeans;
	private DBHelper mDb;
	private CityAdapter mAdapter;
	private BaiduLoc mLoc;
	private BaiduLocListener baiduLocListener;
	private EditText editSearch;
	private boolean isEvent = false;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_citys_selected;
	}

	@Override
	protected void initView() {
		baiduLocListener = new BaiduLocListener(this) {

			@Override
			public void onSuccess(BaiDuLocation location) {
				CitySelectActivity.this.onReceiveLocation(location);
			}
		};
		isEvent = getIntent().getBooleanExtra("event", false);
		mDb = DBHelper.getInstance().initDBHelper(this);
		mAdapter = new CityAdapter(this, this);
		mLoc = new BaiduLoc(this);
		mLoc.registerLocationListener(baiduLocListener);
		editSearch = (EditText) findView(R.id.editSearch);
		listView = (ListView) findView(R.id.listView);		
	}

	@Override
	protected void initListener() {
		mLoc.registerLocationListener(baiduLocListener);
		setTitle("选择常住地");
		setBtnBackCancel((Button) setTitleLeftBtn(0, this, 0, 0));
		editSearch.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only the typed text, the sort letters and the pinyin sort key are lowercased;
				// the city name is matched as stored.
				String txt = s.toString().toLowerCase();
				// Nothing to filter until the background load has read the cities.
				if (mCityBeans == null) {
					return;
				}
				
				// typed text is matched literally, not as a regular expression
		         Pattern p=Pattern.compile(Pattern.quote(txt));  

		        List<CityBean> result = new ArrayList<CityBean>();
				for (int i = 0; i < mCityBeans.size(); i++) {
					CityBean cityBean = mCityBeans.get(i);
					
					 // find() searches anywhere in the joined string, so a match may also span the
					 // end of one part and the start of the next.
					 Matcher m=p.matcher(cityBean.getName() + cityBean.getSortLetters().toLowerCase() + cityBean.getPySort().toLowerCase());
					 
					if (m.find()) {					 
						result.add(cityBean);
					}
				}
				mAdapter.addList(result);
			}
		});
	}

	public void onReceiveLocation(BaiDuLocation location) {
		CityBean city = BaseApplication.getInstance().getCityBean(location.getCity());
		// A location whose city is not in the app's city data is ignored, and updates keep coming
		// until one matches.
		if (city != null) {
			mAdapter.refreshLoc(city);
			setTitle(String.format("当前城市-%s", city.getName()));
			mLoc.stop();
		}
	}

	@Override
	protected void initData() {
		listView.setAdapter(mAdapter);
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// Both lists are read in doInBackground, off the main thread, and are handed to
				// the adapter only in onPostExecute, on the main thread.
				SQLiteDatabase db = mDb.getSqliteHelperInstance().getReadableDatabase();
				 mCityBeans = DaoUtils.getCitys(db);
				 mHotBeans = DaoUtils.getHotList(db);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				mAdapter.addList(mCityBeans);
				mAdapter.refreshHotLoc(mHotBeans);
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn:
			onBackPressed();
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mLoc.start();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		mLoc.stop();
	}

	@Override
	public void updateCity(CityBean city) {
		// Subscribers to CityBean events on the default bus receive the choice, and then this
		// screen finishes.
		EventBus.getDefault().post(city);
		finish();
	}
}
