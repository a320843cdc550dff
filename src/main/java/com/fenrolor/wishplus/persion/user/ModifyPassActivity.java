/*
 * Lets the user either change an existing login password or set one for the first time, chosen by
 * the boolean "setpass" intent extra that initView reads into isSetPass. initListener and initData
 * then use that flag to pick the title and to hide the current-password row and the forget button,
 * so initView must run before both. The title confirm button leads to onConfirm, which validates
 * the three fields locally and then calls one of two UserApi requests. In set mode, a success also
 * updates the cached user. The forget button hands off to RemarkPassActivity.
 */
package com.fenrolor.wishplus.persion.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.R;
import com.fenrolor.wishplus.persion.login.RemarkPassActivity;
import com.ww.bean.ResponseBean;
import com.ww.bean.UserBean;
import com.ww.http.UserApi;
import com.ww.network.HttpCallback;
import com.ww.util.APPUtils;

public class ModifyPassActivity extends BaseActivity {
    private EditText editPass;
    private EditText editRepass;
    private EditText editCurrPass;
    private View llayCurrPass;
    private Button btnForget;

    /**
     * Defaults to false, so an intent without the extra opens the change-password mode.
     */
    private boolean isSetPass = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_modify_pass;
    }

    @Override
    protected void initView() {
        isSetPass = getIntent().getBooleanExtra("setpass", false);
        btnForget = (Button) findViewById(R.id.btnForget);
        editRepass = (EditText) findViewById(R.id.editRepass);
        editPass = (EditText) findViewById(R.id.editPass);
        editCurrPass = (EditText) findViewById(R.id.editCurrPass);
        llayCurrPass = findViewById(R.id.llayCurrPass);
    }

    @Override
    protected void initListener() {
        addListener(btnForget);

        if (isSetPass) {
            setTitle("设置登录密码");
        } else {
            setTitle("登录密码");
        }

        setTitleRightBtn(R.string.title_text_confirm, this);

        setBtnBack((Button) setTitleLeftBtn(0, this, 0, 0));
    }

    @Override
    protected void initData() {
        // In set mode there is no current password to enter or recover, so both controls are
        // hidden, and onConfirm also skips the current-password check.
        if (isSetPass) {
            llayCurrPass.setVisibility(View.GONE);
            btnForget.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnForget:
                onForget();
                break;
            case R.id.title_right_btn:
                onConfirm();
                break;
            case R.id.title_left_btn:
                onBackPressed();
                break;
        }
    }



    /**
     * Finishes this screen after starting the recovery screen, so the password flow continues
     * there instead of here.
     */
    private void onForget() {
        Intent intent = new Intent(this, RemarkPassActivity.class);
        startActivity(intent);
        finish();
    }

    private void onConfirm() {
        String currPass = editCurrPass.getText().toString().trim();// 当前密码
        String newPass = editPass.getText().toString().trim();// 新密码
        String repass = editRepass.getText().toString().trim();// 重复新密码

        // Checks run in order and stop at the first failure, each showing one toast and sending
        // nothing. For example, new "abc123" with repeat "abc124" reaches the mismatch check only
        // if validatePass accepts "abc123", and stops there. All values are trimmed, so
        // whitespace-only input counts as empty.
        if (!isSetPass && TextUtils.isEmpty(currPass)) {
            showToast("请输入当前密码");
        } else if (TextUtils.isEmpty(newPass)) {
            showToast("请输入新密码");
        } else if (!APPUtils.validatePass(newPass)) {
            showToast("请输入6-16位新密码");
        } else if (!newPass.equals(repass)) {
            showToast("两次密码输入不一致");
        } else {
            if (!isSetPass) {
                UserApi.modifyPasswd(currPass, newPass, new HttpCallback(this, true) {
                    @Override
                    public void resultSuccess(ResponseBean response) {
                        showToast("修改密码成功");
                        finish();
                    }
                });
            } else {
                UserApi.setPasswd(newPass, new HttpCallback(this, true) {
                    @Override
                    public void resultSuccess(ResponseBean response) {
                        showToast("设置成功");
                        // Records on the cached user that a password now exists and stores it back
                        // through setUser before closing.
                        UserBean user = getUser_2();
                        user.setHas_passwd("1");
                        setUser(user);
                        finish();
                    }
                });
            }
        }
    }

}
