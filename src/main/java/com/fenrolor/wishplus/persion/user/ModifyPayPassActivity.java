/*
 * Changes the six-digit pickup password through the entry UI inherited from PayPasswordActivity,
 * in one of two flows picked by the "action" extra. With ACTION_FORGET_PAY_PASS, the question list
 * passed in the intent is sent with the new password in a single forgotSecret request. Otherwise
 * the flow takes two entries. The first is verified by checkSecret and kept in oldSecret, and the
 * screen then switches its prompt and clears the input. The second entry is sent with oldSecret to
 * modifySecret. onSave gates both flows on the entered length.
 */
package com.fenrolor.wishplus.persion.user;

import android.content.Intent;
import android.view.View;

import com.fenrolor.wishplus.persion.R;
import com.ww.bean.QuestionBean;
import com.ww.bean.ResponseBean;
import com.ww.http.UserApi;
import com.ww.network.HttpCallback;
import com.ww.util.ToastUtil;

import java.util.List;

public class ModifyPayPassActivity extends PayPasswordActivity {
    public static final int ACTION_FORGET_PAY_PASS = 101;
    private List<QuestionBean> questionBeans;

    /**
     * False while the old password is being entered. setNewPayPass sets it to true after
     * checkSecret succeeds, which routes the next confirm to modifySecret.
     */
    private boolean isNewPass = false;
    private int action = -1;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // action and questionBeans are read before super.initView() runs, and initListener later
        // reads action to pick the prompt.
        Intent intent = this.getIntent();
        action = intent.getIntExtra("action", -1);
        if (action == ACTION_FORGET_PAY_PASS) {
            questionBeans = (List<QuestionBean>) intent.getSerializableExtra("QuestionBeans");
        }

        super.initView();
    }

    @Override
    protected void initListener() {
        super.initListener();
        setTitle("修改领取密码");
        if (action == ACTION_FORGET_PAY_PASS) {
            setPrompt(R.string.text_modifypaypass_2);
        } else {
            setPrompt(R.string.text_modifypaypass);
        }
        setTitleRightBtn(R.string.title_text_next, this);
    }

    /**
     * Holds the verified old password between the two steps. It is assigned only after checkSecret
     * succeeds, and isNewPass turns true only afterwards, so modifySecret never runs without it.
     */
    private String oldSecret;

    private void setNewPayPass() {
        isNewPass = true;
        setPrompt(R.string.text_modifypaypass_2);
        clear();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_right_btn:
                onSave(v);
                break;
        }
    }

    private void onSave(View v) {
        final String secret = getPass();
        // Any length other than 6, such as a 5-digit entry, shows a toast and sends no request.
        if (secret.length() != 6) {
            ToastUtil.showToast(this, "请正确输入领取密码");
        } else {
            hideSoftKeyBord(v);
            switch (action) {
                case ACTION_FORGET_PAY_PASS://忘记支付密码
                    forgetPassAction(secret);
                    break;
                default:
                    onModifyPassAction(secret);
            }
        }
    }

    /**
     * 忘记支付密码
     */
    private void forgetPassAction(final String secret) {
        UserApi.forgotSecret(questionBeans, secret, new HttpCallback(this, true) {
            @Override
            public void resultSuccess(ResponseBean response) {
                ToastUtil.showToast(getContext(), "修改成功");
                finish();
            }
        });
    }

    /**
     * 修改支付密码
     */
    private void onModifyPassAction(final String secret) {
        if (!isNewPass) {
            UserApi.checkSecret(secret, new HttpCallback(this, true) {
                @Override
                public void resultSuccess(ResponseBean response) {
                    oldSecret = secret;
                    setNewPayPass();
                }
            });
        } else {
            UserApi.modifySecret(oldSecret, secret, new HttpCallback(this, true) {
                @Override
                public void resultSuccess(ResponseBean response) {
                    ToastUtil.showToast(getContext(), "修改成功");
                    finish();
                }
            });
        }
    }
}
