/*
 * Shows the profile of the cached user returned by getUser_2 and sends each row tap to the screen
 * or dialog that edits that field. Every onResume calls updateUser, which re-reads the cached user
 * and repaints all fields, so edits saved by child screens appear on return. Three edits happen
 * here: the birthday from a date dialog, the home city from a CityLocEvent on the EventBus, and
 * the avatar from ImagePick. Each one calls the server first and, only on success, writes the
 * change into the cached user with setUser and repaints. A bound phone is required before the
 * login password or security question flows can open, and a set security question is required
 * before the pay password flow.
 */
package com.fenrolor.wishplus.persion.user;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.BaseApplication;
import com.fenrolor.wishplus.persion.MainActivity;
import com.fenrolor.wishplus.persion.R;
import com.ww.alioss.AliOss;
import com.ww.alioss.OSSBucketConfig;
import com.ww.bean.CityBean;
import com.ww.bean.ResponseBean;
import com.ww.bean.UserBean;
import com.ww.bean.event.CityLocEvent;
import com.ww.db.DaoUtils;
import com.ww.http.ImageApi;
import com.ww.http.UserApi;
import com.ww.network.HttpCallback;
import com.ww.util.FileUtils;
import com.ww.util.ImagePick;
import com.ww.util.ScreenUtil;
import com.ww.util.StringUtils;
import com.ww.util.ToastUtil;
import com.ww.view.RoundImageView;
import com.ww.wwalertdialog.WWAlertDialog;
import com.ww.wwalertdialog.WWDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Calendar;

/**
 * Implements ImagePick.OnBitmapListener so that the picture picked from the camera or gallery
 * comes back through getToBitmap.
 */
public class PersionInfoActivity extends BaseActivity implements
		ImagePick.OnBitmapListener {
	
	private RoundImageView imgHead;
	private LinearLayout llayHead;//头像
	private TextView textNickName;
	private LinearLayout llayNick;//昵称
	private TextView textSex;
	private LinearLayout llaySex;//性别
	private TextView textBirthDay;
	private LinearLayout llayBirth;//生日
	private TextView textOftenAddress;
	private LinearLayout llayAddress;//常驻地点
	private TextView textPhone;
	private LinearLayout llayPhone;//手机
	private LinearLayout llayLoginPass;//登录密码
	private LinearLayout llayPayPass;//支付密码
	private TextView textGivePass;
	private LinearLayout llayIssue;//安全问题
	private TextView textIssue;
	private Button btnLogout;
	
	/**
	 * Built in initData with the default head drawable, which is shown while the avatar loads or
	 * when it has no URL.
	 */
	private DisplayImageOptions mOptions;
	
	/**
	 * Stays null until the first avatar tap; onActivityResult forwards results only when it is
	 * set.
	 */
	private ImagePick mPick;
	/**
	 * Both colors are loaded in initView: red marks fields that are not set or not bound, and the
	 * hint color marks fields that have a value.
	 */
	private int redColor = 0;
	private int textColor = 0;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_persion_info;
	}

	@Override
	protected void initView() {
		// Registration lets onEventMainThread receive CityLocEvent; it is paired with the
		// unregister call in onDestroy.
		EventBus.getDefault().register(this);
		redColor = getResources().getColor(R.color.red);
		textColor = getResources().getColor(R.color.text_hint);
		llayIssue = (LinearLayout) findViewById(R.id.llayIssue);
		textIssue = (TextView) findViewById(R.id.textIssue);
		llayPayPass = (LinearLayout) findViewById(R.id.llayPayPass);
		textGivePass = (TextView) findViewById(R.id.textGivePass);
		llayLoginPass = (LinearLayout) findViewById(R.id.llayLoginPass);
		llayPhone = (LinearLayout) findViewById(R.id.llayPhone);
		textPhone = (TextView) findViewById(R.id.textPhone);
		llayAddress = (LinearLayout) findViewById(R.id.llayAddress);
		textOftenAddress = (TextView) findViewById(R.id.textOftenAddress);
		llayBirth = (LinearLayout) findViewById(R.id.llayBirth);
		textBirthDay = (TextView) findViewById(R.id.textBirthDay);
		llaySex = (LinearLayout) findViewById(R.id.llaySex);
		textSex = (TextView) findViewById(R.id.textSex);
		llayNick = (LinearLayout) findViewById(R.id.llayNick);
		textNickName = (TextView) findViewById(R.id.textNickName);
		llayHead = (LinearLayout) findViewById(R.id.llayHead);
		imgHead = (RoundImageView) findViewById(R.id.imgHead);
		btnLogout = (Button) findView(R.id.btnLogout);
	}

	@Override
	protected void initListener() {
		setTitle("个人信息");
		setBtnBack((Button) setTitleLeftBtn(0, this, 0, 0));
		addListener(llayHead).addListener(llayAddress).addListener(llayBirth).addListener(llayIssue).addListener(llayLoginPass)
							.addListener(llaySex).addListener(llayNick).addListener(llayPayPass).addListener(llayPhone).addListener(btnLogout);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ImagePick starts the camera and gallery intents, so their results must be passed back to
		// it for getToBitmap to fire.
		if (mPick != null)
			mPick.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void initData() {
		mOptions = BaseApplication.getDisplayImageOptions(R.drawable.head_noraml);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume rather than once, so values changed by ModifyNickNameActivty,
		// ModifySexActivity and the other child screens are shown on return.
		updateUser();
	}
	
	/** 更新数据显示*/
	private void updateUser() {
		ImageLoader.getInstance().displayImage(getUser_2().getImgUrl(), imgHead, mOptions);
		UserBean user = getUser_2();
		textNickName.setText(user.getNick());
		textSex.setText(user.getSexStr());
		if (TextUtils.isEmpty(user.getBirth())) {
			textBirthDay.setTextColor(redColor);
			textBirthDay.setText("未设置");
		}else {
			textBirthDay.setTextColor(textColor);
			textBirthDay.setText(user.getBirth());
		}
		// An empty id and the id "0" both count as no city; any other id is looked up in the local
		// database.
		if (TextUtils.isEmpty(user.getId_config_city()) || "0".equals(user.getId_config_city())) {
			textOftenAddress.setTextColor(redColor);
			textOftenAddress.setText("未设置");
		}else {
			CityBean cityBean = DaoUtils.findCityById(db.getSqliteHelperInstance().getReadableDatabase(), user.getId_config_city());
			textOftenAddress.setTextColor(textColor);
			// A city id with no matching row shows "未知" in the normal color, not the red "未设置".
			if (cityBean == null) {
				textOftenAddress.setText("未知");
			}else {
				textOftenAddress.setText(cityBean.getName());
			}
		}
		// Mobile uses the same rule as the city: empty or "0" means not bound.
		if (TextUtils.isEmpty(user.getMobile())|| "0".equals(user.getMobile())) {
			textPhone.setTextColor(redColor);
			textPhone.setText("未绑定");
		}else {
			textPhone.setTextColor(textColor);
			textPhone.setText(StringUtils.formatPhone(user.getMobile()));
		}
		// 判断支付密码
		if ("0".equals(user.getHas_secret())) {
			// The hint shows only when the flag is exactly "0"; any other value, null included,
			// hides it with INVISIBLE, which keeps its layout space.
			textGivePass.setVisibility(View.VISIBLE);
		}else {
			textGivePass.setVisibility(View.INVISIBLE);
		}
		// 判断安全问题
		if ("0".equals(user.getHas_problem())) {
			textIssue.setVisibility(View.VISIBLE);
		}else {
			textIssue.setVisibility(View.INVISIBLE);
		}
		
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; this switch then dispatches by view id.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.llayHead: // 头像
			onHead();
			break;
		case R.id.llayNick: // 昵称
			Intent intent1 = new Intent(this, ModifyNickNameActivty.class);
			startActivity(intent1);
			break;
		case R.id.llaySex: // 性别
			Intent intent2 = new Intent(this, ModifySexActivity.class);
			startActivity(intent2);
			break;
		case R.id.llayBirth: // 生日
			onBrith();
			break;
		case R.id.llayAddress: // 常驻地点
			onAddress();
			break;
		case R.id.llayPhone: // 手机
			onPhone();
			break;
		case R.id.llayLoginPass: // 登录密码
			onLoginPass();
			break;
		case R.id.llayPayPass: // 支付密码
			onPayPass();
			break;
		case R.id.llayIssue: // 安全问题
			onIusse();
			break;
		case R.id.btnLogout: // 退出
			showExitDialog();
			break;
		case R.id.title_left_btn://返回
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * The greenrobot EventBus delivers to methods with this name on the main thread. Only the city
	 * id is sent, and the other profile fields are passed as empty strings. The cached user
	 * changes only after the server accepts the update.
	 */
	public void onEventMainThread(final CityLocEvent event) {
		UserApi.modifyProfile("", "", "", "", event.cityBean.getId(), new HttpCallback(this, true) {
			@Override
			public void resultSuccess(ResponseBean response) {
				UserBean user = getUser_2();
				user.setId_config_city(event.cityBean.getId());
				setUser(user);
				updateUser();
			}
		});
	}
	
	/** 退出提示框 */
	public void showExitDialog() {
		new WWAlertDialog.Builder(this).setTitle("提示").setMessage("确定退出登录吗？")
				.setNegativeButton("取消", null).setCancelable(true)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						onLogout();
					}
				}).create().show();
	}
	
	/**
	 * No result is read back here; the city changes only when a CityLocEvent arrives.
	 */
	private void onAddress() {
		Intent intent = new Intent(this, SelectLocAddressActivity.class);
		startActivity(intent);
	}
	
	private void onPhone() {
		UserBean user = getUser_2();
		// An empty mobile or "0" opens the binding screen; otherwise the modify screen opens.
		if ("0".equals(user.getMobile()) || TextUtils.isEmpty(user.getMobile())) {// 绑定手机号
			Intent intent = new Intent(this, BuildPhoneActivity.class);
			startActivity(intent);
		}else {//修改手机号
			Intent intent = new Intent(this, ModifyPhoneActivity.class);
			startActivity(intent);
		}
	}
	
	private void onLoginPass() {
		UserBean user = getUser_2();
		// The login password cannot be changed without a bound phone, so the user is sent to
		// binding instead. The "setpass" extra tells ModifyPassActivity whether a password already
		// exists.
		if ("0".equals(user.getMobile()) || TextUtils.isEmpty(user.getMobile())) {
			showToast("请先绑定手机号");
			Intent intent = new Intent(this, BuildPhoneActivity.class);
			startActivity(intent);
		}else {
			Intent intent = new Intent(this, ModifyPassActivity.class);
			intent.putExtra("setpass", user.isSetPass());
			startActivity(intent);
		}
	}
	
	/** 退出登录 */
	private void onLogout() {
		// The cached user is cleared before MainActivity starts, so the next screen sees no user;
		// tab 0 selects its first tab.
		setUser(null);
		finish();
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("tab", 0);
		startActivity(intent);
	}
	
	private void onPayPass() {
		UserBean user = getUser_2();
		// Checks run in order. For example, has_problem "0" shows a toast and goes to onIusse,
		// which may in turn send the user to phone binding. With has_problem "1", has_secret "1"
		// opens the manager, and anything else opens the set screen.
		if(!"1".equals(user.getHas_problem())) {
			showToast("请先设置安全问题");
			onIusse();
		}else if ("1".equals(user.getHas_secret())) {
			Intent intent1 = new Intent(this, PayPassManagerActivity.class);
			startActivity(intent1);
		}else {
			Intent intent2 = new Intent(this, SetPayPassActivity.class);
			startActivity(intent2);
		}
	}
	
	private void onIusse() {
		UserBean user = getUser_2();
		// A phone must be bound first; an existing question (has_problem "1") must be validated
		// before it can be changed.
		if (TextUtils.isEmpty(user.getMobile()) || "0".equals(user.getMobile())) {
			showToast("请先绑定手机");
			onPhone();
		}else {
			if ("1".equals(user.getHas_problem())) {
				Intent intent2 = new Intent(this, ValidateIssueActivity.class);
				startActivity(intent2);
			}else {
				Intent intent3 = new Intent(this, SecurityIssueActivity.class);
				startActivity(intent3);
			}
		}
	}
	
	private void onHead() {
		// The storage checks run only while mPick is null, which means on the first tap; a new
		// ImagePick is created on every tap.
		if (mPick == null) {
			if (!FileUtils.isSdcardExist()) {
				showToast("SDcard 被移除");
				return;
			}
			File cacheDir = getExternalCacheDir();
			if (cacheDir == null) {
				showToast("SDcard 被移除");
				return;
			}
		}
		mPick = new ImagePick(this, this);
		WWDialog.showListDialog(this, "", getResources().getStringArray(R.array.select_photos), new WWDialog.DialogItemClickListener() {

			@Override
			public void confirm(int postion, String result) {
				// Position 0 is the camera and 1 is the gallery, matching the order of
				// R.array.select_photos.
				switch (postion) {
				case 0:
					onCamera();
					break;
				case 1:
					onPhoto();
					break;
				default:
					break;
				}
			}
		});
	}
	
	private void onPhoto() {
		mPick.getLocolPhoto();
	}
	
	private void onCamera() {
		mPick.getCameraPhoto();
	}
	
	/**
	 * getDatePicker and setMaxDate need API 11, which is guarded by the version check below.
	 */
	@SuppressLint("NewApi")
	private void onBrith() {
		// The dialog opens at today's date.
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// DatePicker months are zero-based, and single digits are zero-padded: year Y,
				// monthOfYear 0 and day 5 become "Y-01-05".
				final int month = monthOfYear + 1;
				final StringBuffer date = new StringBuffer();
				date.append(year).append("-")
					.append(month > 9 ? month : ("0"+ month)).append("-")
					.append(dayOfMonth > 9 ? dayOfMonth : ("0" + dayOfMonth));
				HttpCallback callback = new HttpCallback(PersionInfoActivity.this, true) {
					@Override
					public void resultSuccess(ResponseBean response) {
						UserBean user = getUser_2();
						user.setBirth(date.toString());
						setUser(user);
						ToastUtil.showToast(getContext(), "更新生日成功");
						updateUser();
					}
				};
				// Only the birth date is sent, and the other fields are null. The cached user gets
				// the date only in resultSuccess.
				UserApi.modifyProfile(null, null, date.toString(), null, null, callback);
			}
		}, mYear, mMonth, mDay) {
			@Override
			protected void onStop() {
			}
		};
		// Capping the maximum date at now keeps future birthdays from being picked; older APIs
		// have no cap.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
		}
		dialog.show();
	}
	
	
	@Override
	public void getToBitmap(String path, Bitmap bm) {
		// An empty path means the pick failed, so nothing is uploaded.
		if (TextUtils.isEmpty(path)) {
			showToast("选择图片失败");
			return;
		}
		// The non-cancellable dialog blocks input until the OSS upload finishes or fails.
		final ProgressDialog dialog = new ProgressDialog(this, R.style.LodingDialog);
		View view = LayoutInflater.from(this).inflate(R.layout.view_loading, null);
		ScreenUtil.initScale(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		dialog.setContentView(view);
		UserBean user = getUser_2();
		// The object key is derived from the user id, so each upload goes to the same per-user
		// key.
		final String fileName = AliOss.getUserAvatarFileName(user.getId());
		System.out.println("path: " + path);
		AliOss.asyncUploadByPath(this, OSSBucketConfig.BUCKET, fileName, path, OSSBucketConfig.CONTENT_TYPE_JPG, new SaveCallback() {
			
			@Override
			public void onProgress(String objectKey, int byteCount, int totalSize) {
				
			}
			
			@Override
			public void onFailure(String objectKey, OSSException exception) {
				// Both OSS callbacks post their work with runOnUiThread before they touch the
				// dialog or show a toast.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast("修改头像失败");
						dialog.dismiss();
					}
				});
			}

			@Override
			public void onSuccess(final String objectKey) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						// The OSS object key is passed on to updateHead, which records it on the
						// server.
						updateHead(objectKey);
					}
				});
				
			}
		});
	}
	
	/** 上传图片到服务器*/
	private void updateHead(final String fileName) {
		// Only after the server accepts the key is it stored as the cached user's Oss_key and the
		// view repainted.
		ImageApi.upload("1", "", fileName, new HttpCallback(this, true) {
			@Override
			public void resultSuccess(ResponseBean response) {
				showToast("头像更新成功");
				UserBean user = getUser_2();
				user.setOss_key(fileName);
				setUser(user);
				updateUser();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Clears ImagePick's image cache when the screen goes away.
		ImagePick.clearImgCache();
	}
}
