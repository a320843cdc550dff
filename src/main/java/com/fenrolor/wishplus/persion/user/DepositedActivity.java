/*
 * Shows the withdrawal screen, where the user moves part of the cached balance to a bank account.
 * initData asks for the bank list and preselects the first account, and the user can swap it
 * through SelectBankAccountActivity, whose result comes back through onActivityResult. Both paths
 * end in onSelectBank(BankAccountBean), which sets selectBank, the one value onSubmit and submit
 * depend on. onSubmit checks the bank, the amount and the balance, then asks for a 6-character
 * password before submit sends the request. On success, submit lowers the cached balance, posts a
 * RecordBean on the EventBus and closes the screen.
 */
package com.fenrolor.wishplus.persion.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.BaseApplication;
import com.fenrolor.wishplus.persion.R;
import com.ww.adapter.EditWatcher;
import com.ww.bean.BankAccountBean;
import com.ww.bean.RecordBean;
import com.ww.bean.ResponseBean;
import com.ww.bean.UserBean;
import com.ww.http.MoneyApi;
import com.ww.network.HttpCallback;
import com.ww.util.ScreenUtil;
import com.ww.util.StringUtils;
import com.ww.view.PasswordView;
import com.ww.wwalertdialog.WWAlertDialog;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * 领取
 *
 */
public class DepositedActivity extends BaseActivity {
	private TextView textDepositedJe;
	private RelativeLayout rlayBank;
	private TextView textCardNum;
	private TextView textBankName;
	private TextView textName;
	private ImageView imgBnak;
	private LinearLayout llayAddBank;
	private ImageView imgBankLogo;
	private Button btnSubmit;
	private EditText editPrice;

	/**
	 * Request code that matches the bank picker started in onSelectBank(View) with its result in
	 * onActivityResult.
	 */
	private static final int REQUEST_SELECT_BANK = 17;

	/**
	 * Image options built around the ico_bank drawable and used when loading the bank image into
	 * imgBnak.
	 */
	private DisplayImageOptions bankOptions;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_deposited;
	}

	@Override
	protected void initView() {
		bankOptions = BaseApplication.getDisplayImageOptions(R.drawable.ico_bank);

		textDepositedJe = (TextView)findViewById(R.id.textDepositedJe);
		rlayBank = (RelativeLayout)findViewById(R.id.rlayBank);
		textCardNum = (TextView)findViewById(R.id.textCardNum);
		textBankName = (TextView)findViewById(R.id.textBankName);
		textName = (TextView)findViewById(R.id.textName);
		imgBnak = (ImageView)findViewById(R.id.imgBnak);
		llayAddBank = (LinearLayout) findViewById(R.id.llayAddBank);
		imgBankLogo = (ImageView)findViewById(R.id.imgBankLogo);
		editPrice = (EditText) findView(R.id.editPrice);
		btnSubmit = (Button) findView(R.id.btnSubmit);
	}

	@Override
	protected void initListener() {
		setTitle("领取奖金");
		setBtnBack((Button) setTitleLeftBtn(0, this, 0, 0));
		addListener(btnSubmit).addListener(llayAddBank).addListener(rlayBank);

		editPrice.addTextChangedListener(new EditWatcher(editPrice));
	}

	/**
	 * Null until an account is chosen; onSubmit refuses to go on while it is null.
	 */
	private BankAccountBean selectBank;

	@Override
	protected void initData() {
		MoneyApi.get_bank_list(new HttpCallback(this, false){
			@Override
			public void onStart() {
				super.onStart();
				setCancelListener(DepositedActivity.this);
			}

			@Override
			public void resultSuccess(ResponseBean response) {
				JSONObject json = JSONObject.parseObject(response.getData());
				String bankListJson = json.getString("bankList");
				List<BankAccountBean> bankList = JSONObject.parseArray(bankListJson, BankAccountBean.class);

				// The null check keeps an account the user already picked if the list arrives
				// later. An empty or missing list leaves the add-bank prompt showing.
				if(selectBank == null && bankList != null && !bankList.isEmpty()) {
					onSelectBank(bankList.get(0));
				}
			}

			@Override
			protected void onResultError(int status, String url, String msg) {

			}

			@Override
			public void onFail(int errorCode, String url) {

			}
		});

		// Shows the balance from the cached user at once, without waiting for the bank list
		// request.
		updateUi(getUser_2());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Both the add-bank prompt and the shown account open the same picker.
		case R.id.llayAddBank:
		case R.id.rlayBank:
			onSelectBank(v);
			break;
		case R.id.btnSubmit:
			onSubmit(v);
			break;
		case R.id.title_left_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void onSubmit(View v) {
		hideSoftKeyBord(v);
		if(selectBank == null) {
			showToast("请选择提现银行");
			return;
		}

		String txt = editPrice.getText().toString();
		if(TextUtils.isEmpty(txt)) {
			showToast("请输入金额");
			return;
		}

		// Builds a character class of the Locale.CHINA currency symbol, comma, space, whitespace
		// and dot. The removal below strips all of these from the typed text.
		String replaceable = String.format("[%s, \\s.]",
				NumberFormat.getCurrencyInstance(Locale.CHINA).getCurrency().getSymbol(Locale.CHINA));
		String cleanString = txt.toString().replaceAll(replaceable, "");
		// With the dot removed, the digits are read as hundredths: "12.50" becomes "1250", price
		// is 1250 and priceYuan below is 12.5.
		long price = Long.valueOf(new BigDecimal(cleanString).toString());

		if(!TextUtils.isEmpty(txt) && price <= 0l) {
			showToast("输入提现的金额");
			return;
		}

		UserBean user = getUser_2();
		// Compared against the cached user's money, not a fresh server value.
		double balance = StringUtils.toDouble(user.getMoney());
		final double priceYuan = price / 100.0;

		// For example, 1250 hundredths gives 12.5, which is refused when the balance is 10.0.
		if(priceYuan > balance) {
			showToast("可提现金额不足");
			// Resets the field to the balance in hundredths, rounded. A balance of 50.5 gives
			// "5050".
			editPrice.setText(String.valueOf(Math.round(balance*100)));
			return;
		}

		// A new password view is inflated for each dialog, so no digits carry over from an earlier
		// attempt.
		final View view = getPasswordView();
		final PasswordView passwordView = (PasswordView) findView(view, R.id.passwordView);

		WWAlertDialog.Builder builder = new WWAlertDialog.Builder(this);
		builder.setTitle("请输入领取密码");
		builder.setView(view);
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确认领取", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String pass = passwordView.getText().toString().trim();
				// Only a 6-character entry reaches submit. Any other length shows a toast and
				// returns before dismiss is called.
				if(pass.length() != 6) {
					showToast("请输入正确的密码");
					return;
				}

				dialog.dismiss();
				submit(selectBank, pass, priceYuan);
			}
		});

		builder.show();

		// Focus is asked for 300 ms after show(), once the dialog is up, rather than at once.
		passwordView.postDelayed(new Runnable() {
			public void run() {
				passwordView.regFocus();
			}
		}, 300);
	}

	private void submit(BankAccountBean bankAccountBean, String pass, final double price) {
		// The amount in yuan is sent as text, and the same text goes into the RecordBean posted on
		// success.
		String priceText = StringUtils.formatPrice(price);
		final RecordBean recordBean = new RecordBean(bankAccountBean);
		recordBean.setAmount(priceText);

		MoneyApi.withdraw(pass, priceText, bankAccountBean.getBank(), bankAccountBean.getAccount(), bankAccountBean.getName(), bankAccountBean.getMobile(), new HttpCallback(this, true) {
			@Override
			public void resultSuccess(ResponseBean response) {
				DepositedActivity.this.showToast("提交成功");
				UserBean user = DepositedActivity.this.getUser_2();
				double oldPrice = StringUtils.toDouble(user.getMoney());

				// Lowers the cached balance by the sent amount so other screens show it without a
				// refetch. For example, a balance of 50 after withdrawing 12.5 becomes the
				// formatted value of 37.5.
				user.setMoney(StringUtils.formatPrice(oldPrice - price));
				DepositedActivity.this.setUser(user);

				// DepositedHistoryActivity receives this on the main thread and puts the record at
				// the top of its list.
				EventBus.getDefault().post(recordBean);
				DepositedActivity.this.finish();
			}
		});
	}

	private View getPasswordView() {
		View view = getLayoutInflater().inflate(R.layout.view_password, null); //inflate view with xml
		ScreenUtil.initScale(view);
		return view;
	}

	private void onSelectBank(View v) {
		hideSoftKeyBord(v);

		Intent intent = new Intent(this, SelectBankAccountActivity.class);
		startActivityForResult(intent, REQUEST_SELECT_BANK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_SELECT_BANK:
			// A cancelled picker or missing data leaves the current choice unchanged.
			if(resultCode == RESULT_OK && data != null) {
				BankAccountBean bankBean = (BankAccountBean) data.getSerializableExtra("BankAccountBean");
				onSelectBank(bankBean);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Overload taking the account itself. It is called by the first bank-list entry and by the
	 * picker result, and ignores null.
	 */
	private void onSelectBank(BankAccountBean bankAccountBean) {
		if(bankAccountBean == null)
			return;

		selectBank = bankAccountBean;

		// Hides the add-bank prompt and shows the account details in its place.
		llayAddBank.setVisibility(View.GONE);
		rlayBank.setVisibility(View.VISIBLE);

		textBankName.setText(bankAccountBean.getBank());
		String bankNum = StringUtils.formatAccount(bankAccountBean.getAccount());
		textCardNum.setText(Html.fromHtml(getResources().getString(R.string.text_account_cardnum, bankNum)));

		textName.setText(StringUtils.formatBankAccountName(bankAccountBean.getName()));
		ImageLoader.getInstance().displayImage(bankAccountBean.getImgUrl(), imgBnak, bankOptions);
	}

	private void updateUi(UserBean user) {
		textDepositedJe.setText(Html.fromHtml(getResources().getString(R.string.text_deposited_je, user.getMoney())));
	}
}
