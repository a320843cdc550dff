/*
 * App-wide singleton and shared state. onCreate stores the instance, opens one private
 * SharedPreferences file, configures the image loader and calls AliOss.init. The user, config
 * beans, flags and chosen city id are all stored there as strings, with beans written as fastjson
 * JSON. The user and the city are also cached in fields after the first read, and their setters
 * update field and file together, so writes must go through those setters. City and shop type
 * lookups query the local SQLite database through DBHelper and DaoUtils, and the list of running
 * activities lets exitApp finish every one.
 */
package com.fenrolor.wishplus.persion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.ww.alioss.AliOss;
import com.ww.baidu.BaiDuLocation;
import com.ww.bean.CityBean;
import com.ww.bean.OssBean;
import com.ww.bean.ShopEventTypeBean;
import com.ww.bean.ShopEventTypeStatus;
import com.ww.bean.ShopTypeBean;
import com.ww.bean.SystemBean;
import com.ww.bean.UserBean;
import com.ww.db.DBHelper;
import com.ww.db.DaoUtils;

public class BaseApplication extends Application {

	/** 活动类型 -> 展示方式："0" 短期活动(ActionDetal1)，"1" 长期活动(ActionDetal2)；online 为线上活动类型 */
	public static final Map<String, ShopEventTypeStatus> EVENT_TYPE = new HashMap<String, ShopEventTypeStatus>();

	static {
		EVENT_TYPE.put("101", new ShopEventTypeStatus("1", true)); // 图片
		EVENT_TYPE.put("102", new ShopEventTypeStatus("1", true)); // 视频
		EVENT_TYPE.put("103", new ShopEventTypeStatus("1", true)); // 网页
		EVENT_TYPE.put("301", new ShopEventTypeStatus("1", true)); // 微信公众号
		EVENT_TYPE.put("206", new ShopEventTypeStatus("0", false)); // 闲时
		EVENT_TYPE.put("207", new ShopEventTypeStatus("0", false));
	}

	private static final String PREFS = "base_app";
	private static final String KEY_USER = "user";
	private static final String KEY_SYSTEM = "system";
	private static final String KEY_OSS = "oss";
	private static final String KEY_CITY = "city_id";

	/**
	 * Static and public, so any class can set it; releaseData sets it back to null.
	 */
	public static BaiDuLocation location;

	private static BaseApplication instance;

	/**
	 * Kept free of duplicates by addRunActivity's contains check; exitApp empties it.
	 */
	private final List<Activity> runActivitys = new ArrayList<Activity>();
	private boolean isMainActivityFinish = true;
	private UserBean mUser;
	private CityBean mCityBean;
	private SharedPreferences mPrefs;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Every preference getter and setter below reads mPrefs, so they work only after this line
		// has run.
		mPrefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		initImageLoader(this);
		AliOss.init();
	}

	public static void initImageLoader(Context context) {
		// Thread priority is NORM_PRIORITY 5 minus 2, which is 3. LIFO means the most recently
		// requested image loads first. Denying multiple sizes keeps one decoded size per URI in
		// memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	/** 加载中、空地址和失败时都显示 resId */
	public static DisplayImageOptions.Builder getDisplayImageBuilder(int resId) {
		// RGB_565 stores 2 bytes per pixel with no alpha, half of ARGB_8888.
		return new DisplayImageOptions.Builder().showImageOnLoading(resId).showImageForEmptyUri(resId)
				.showImageOnFail(resId).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}

	public static DisplayImageOptions getDisplayImageOptions(int resId) {
		return getDisplayImageBuilder(resId).build();
	}

	// ---------- 用户 ----------

	public boolean isLogin() {
		return getUser_2() != null;
	}

	public UserBean getUser_2() {
		// Reads the stored JSON once and caches it; while no user is stored the result is null and
		// the file is read again on each call.
		if (mUser == null) {
			mUser = getBean(KEY_USER, UserBean.class);
		}
		return mUser;
	}

	/** null 表示退出登录；返回的用户没带 token 时沿用当前 token */
	public void saveUser(UserBean user) {
		UserBean old = getUser_2();
		// Example: stored user id "7" with token "abc", new user id "7" with an empty token, so
		// "abc" is copied over. A different id leaves the token empty.
		if (user != null && TextUtils.isEmpty(user.getToken()) && old != null
				&& TextUtils.equals(old.getId(), user.getId())) {
			user.setToken(old.getToken());
		}
		mUser = user;
		// Writing null removes the key, so getBean then returns null and isLogin is false.
		putPref(KEY_USER, user == null ? null : JSON.toJSONString(user));
	}

	// ---------- 配置 ----------

	public String getCityFlag() {
		// Each flag reads "" until its setter has stored a value.
		return mPrefs.getString("city_flag", "");
	}

	public void setCityFlag(String flag) {
		putPref("city_flag", flag);
	}

	public String getBankTypeFlag() {
		return mPrefs.getString("bank_type_flag", "");
	}

	public void setBankTypeFlag(String flag) {
		putPref("bank_type_flag", flag);
	}

	public String getShopTypeFlag() {
		return mPrefs.getString("shop_type_flag", "");
	}

	public void setShopTypeFlag(String flag) {
		putPref("shop_type_flag", flag);
	}

	public String getShopEventTypeFlag() {
		return mPrefs.getString("shop_event_type_flag", "");
	}

	public void setShopEventTypeFlag(String flag) {
		putPref("shop_event_type_flag", flag);
	}

	public String getSecurityQuestionFlag() {
		return mPrefs.getString("security_question_flag", "");
	}

	public void setSecurityQuestionFlag(String flag) {
		putPref("security_question_flag", flag);
	}

	public SystemBean getSystemBean() {
		return getBean(KEY_SYSTEM, SystemBean.class);
	}

	public void saveSystemBean(SystemBean bean) {
		putPref(KEY_SYSTEM, bean == null ? null : JSON.toJSONString(bean));
	}

	public OssBean getOssBean() {
		return getBean(KEY_OSS, OssBean.class);
	}

	public void saveOssBean(OssBean bean) {
		putPref(KEY_OSS, bean == null ? null : JSON.toJSONString(bean));
	}

	private <T> T getBean(String key, Class<T> type) {
		String json = mPrefs.getString(key, null);
		// A missing or empty entry gives null without parsing.
		return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, type);
	}

	private void putPref(String key, String value) {
		// commit writes synchronously on the calling thread; its boolean result is ignored.
		mPrefs.edit().putString(key, value).commit();
	}

	// ---------- 城市和类型（本地数据库） ----------

	private SQLiteDatabase getDb() {
		// Goes through DBHelper on every call; none of the lookups below keep the database.
		return DBHelper.getInstance().initDBHelper(this).getSqliteHelperInstance().getReadableDatabase();
	}

	/** 当前选择的城市，没有时为 null */
	public CityBean getCityBean() {
		// Only the city id is stored, so the bean is rebuilt from the database when the cache is
		// empty, for example after releaseData.
		if (mCityBean == null) {
			String id = mPrefs.getString(KEY_CITY, null);
			if (!TextUtils.isEmpty(id)) {
				mCityBean = DaoUtils.findCityById(getDb(), id);
			}
		}
		return mCityBean;
	}

	/** 按定位到的城市名查找 */
	public CityBean getCityBean(String cityName) {
		// Neither cached nor saved; call setCityBean to keep the match.
		return DaoUtils.findLikeCity(getDb(), cityName);
	}

	public void setCityBean(CityBean bean) {
		mCityBean = bean;
		// Null removes the stored id, so getCityBean returns null afterwards.
		putPref(KEY_CITY, bean == null ? null : bean.getId());
	}

	public ShopTypeBean getShopTypeBean(String id) {
		return DaoUtils.getShopTypeById(getDb(), id);
	}

	public ShopEventTypeBean getShopEventTypeBean(String id) {
		return DaoUtils.getShopEventTypeById(getDb(), id);
	}

	// ---------- 界面 ----------

	public void addRunActivity(Activity activity) {
		if (!runActivitys.contains(activity)) {
			runActivitys.add(activity);
		}
	}

	public void removeRunActivity(Activity activity) {
		runActivitys.remove(activity);
	}

	public void setIsMainActivityFinish(boolean finish) {
		isMainActivityFinish = finish;
	}

	/** 主界面关闭后释放内存中的数据 */
	public void releaseData() {
		location = null;
		// Only the in-memory values are dropped; the stored city id and user stay.
		mCityBean = null;
	}

	/** 关闭所有界面 */
	public void exitApp() {
		// Iterates over a copy, so removeRunActivity calls made while finishing cannot change the
		// list being looped over.
		for (Activity activity : new ArrayList<Activity>(runActivitys)) {
			activity.finish();
		}
		runActivitys.clear();
	}
}
