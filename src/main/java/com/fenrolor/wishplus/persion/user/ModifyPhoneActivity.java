/*
 * Rebinds the account to a new mobile number, which needs one captcha sent to the current number
 * and another sent to the new one. initView takes the current number from the cached user, and
 * initData shows it formatted. Each code button sends a captcha through UserApi.sendCaptcha, with
 * a CaptchaCallback bound to the matching input field. The next button validates all three inputs
 * and submits them together through modifyMobile. On success, the cached user's mobile is replaced
 * with the new number.
 */
package com.fenrolor.wishplus.persion.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.R;
import com.ww.bean.ResponseBean;
import com.ww.bean.UserBean;
import com.ww.http.CaptchaCallback;
import com.ww.http.UserApi;
import com.ww.network.HttpCallback;
import com.ww.util.StringUtils;

public class ModifyPhoneActivity extends BaseActivity {
    private TextView textCurrPhone;
    private EditText editCurrCode;
    private Button btnCurrAuthcode;
    private EditText editNewPhone;
    private EditText editCode;
    private Button btnAuthcode;

    /**
     * Read from the cached user during setup, and used both for display and as the destination of
     * the current-number captcha.
     */
    private String oldPhone;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_modify_phone;
    }

    @Override
    protected void initView() {
        UserBean user = getUser_2();
        oldPhone = user.getMobile();

        editCode = (EditText) findViewById(R.id.editCode);
        btnAuthcode = (Button) findViewById(R.id.btnAuthcode);
        editNewPhone = (EditText) findViewById(R.id.editNewPhone);
        btnCurrAuthcode = (Button) findViewById(R.id.btnCurrAuthcode);
        editCurrCode = (EditText) findViewById(R.id.editCurrCode);
        textCurrPhone = (TextView) findViewById(R.id.textCurrPhone);
    }

    @Override
    protected void initListener() {
        setTitle("更改手机号");
        setTitleRightBtn(R.string.title_text_next, this);
        setBtnBack((Button) setTitleLeftBtn(0, this, 0, 0));

        addListener(btnAuthcode).addListener(btnCurrAuthcode);
    }

    @Override
    protected void initData() {
        textCurrPhone.setText(StringUtils.formatPhone(oldPhone));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnAuthcode:
                onNewAuthCode(v);
                break;
            case R.id.btnCurrAuthcode:
                onCurrAuthCode(v);
                break;
            case R.id.title_right_btn:
                onNext(v);
                break;
            case R.id.title_left_btn:
                onBackPressed();
                break;
        }
    }
    private void onNext(View v) {
        String oCaptcha = editCurrCode.getText().toString().trim();//旧手机验证码
        final String phone = editNewPhone.getText().toString().trim();//新手机号码
        String nCaptcha = editCode.getText().toString().trim();//新号码验证码

        // Checks stop at the first failure with a toast and no request. The new number must pass
        // validatePhone before the new-number captcha field is checked.
        if (TextUtils.isEmpty(oCaptcha)) {
            showToast("输入当前绑定手机验证码");
        } else if (!StringUtils.validatePhone(phone)) {
            showToast("请输入正确的手机号");
        } else if (TextUtils.isEmpty(nCaptcha)) {
            showToast("请输入新手机的验证码");
        } else {
            hideSoftKeyBord(v);
            UserApi.modifyMobile(oCaptcha, phone, nCaptcha, new HttpCallback(this, true) {
                @Override
                public void resultSuccess(ResponseBean response) {
                    showToast("更改手机成功");
                    // phone is final, so the callback stores the number that was submitted rather
                    // than reading the field again after the request returns.
                    UserBean user = getUser_2();
                    user.setMobile(phone);
                    setUser(user);
                    finish();
                }
            });
        }

    }

    private void onCurrAuthCode(View v) {
        hideSoftKeyBord(v);
        // No validation is done here because the number comes from the cached user rather than
        // from input.
        UserApi.sendCaptcha(oldPhone, "4", new CaptchaCallback(this, editCurrCode));
    }

    private void onNewAuthCode(View v) {
        hideSoftKeyBord(v);
        String phone = editNewPhone.getText().toString().trim();
        // The new number is validated before a captcha is requested, so an invalid entry only
        // shows a toast.
        if (!StringUtils.validatePhone(phone)) {
            showToast("请认真填写手机号");
        } else {
            UserApi.sendCaptcha(phone, "5", new CaptchaCallback(this, editCode));
        }
    }
}
