/*
 * Lets the user pick one of two sex values and saves it through modifyProfile only when it differs
 * from the value on the cached user. initData reads the stored value into mSex and preselects the
 * matching row, and tapping a row shows its check image and sets sex. onSave then rejects a
 * missing choice, or closes without a request when the choice is unchanged. Otherwise it submits
 * the new value and, on success, writes it to the cached user and returns RESULT_OK.
 */
package com.fenrolor.wishplus.persion.user;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.R;
import com.ww.bean.ResponseBean;
import com.ww.bean.UserBean;
import com.ww.http.UserApi;
import com.ww.network.HttpCallback;
import com.ww.util.ToastUtil;

/**
 * 修改用户性别界面
 */
public class ModifySexActivity extends BaseActivity {

    private LinearLayout llayWoman;
    private ImageView imgSexWoman;
    private LinearLayout llayMan;
    private ImageView imgSexMan;

    /**
     * 最终性别
     */
    private String sex = "3";
    /**
     * 原来的性别，选择相同时不提交
     */
    private String mSex = "1";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sex;
    }

    @Override
    protected void initView() {

        llayWoman = (LinearLayout) findViewById(R.id.llayWoman);
        imgSexWoman = (ImageView) findViewById(R.id.imgSexWoman);
        llayMan = (LinearLayout) findViewById(R.id.llayMan);
        imgSexMan = (ImageView) findViewById(R.id.imgSexMan);
    }

    @Override
    protected void initListener() {
        addListener(llayWoman).addListener(llayMan);

        setTitle("性别");

        setTitleRightBtn(R.string.title_text_save, this);

        setBtnBackCancel((Button) setTitleLeftBtn(0, this, 0, 0));
    }

    @Override
    protected void initData() {
        UserBean user = getUser_2();
        mSex = user.getSex();
        // A stored value other than "1" or "0" selects nothing and leaves sex at "3", so the user
        // must tap a row before saving.
        if ("1".equals(mSex)) {//男
            onSelectMan();
        }
        if ("0".equals(mSex)) {//女
            onSelectWoman();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.llayMan:
                onSelectMan();
                break;
            case R.id.llayWoman:
                onSelectWoman();
                break;
            case R.id.title_right_btn:
                onSave();
                break;
            case R.id.title_left_btn:
                onBackPressed();
                break;
        }
    }

    private void onSelectMan() {
        imgSexMan.setVisibility(View.VISIBLE);
        imgSexWoman.setVisibility(View.INVISIBLE);
        sex = "1";
    }

    private void onSelectWoman() {
        sex = "0";
        imgSexMan.setVisibility(View.INVISIBLE);
        imgSexWoman.setVisibility(View.VISIBLE);
    }

    private void onSave() {
        // "3" is the initial value, and neither select method ever sets it, so it means no row has
        // been chosen yet.
        if ("3".equals(sex)) {
            showToast("请选择性别");
        } else if (mSex.equals(sex)){//选择同样的性别
            finish();
        } else {

            // The cached user is changed only inside resultSuccess, so the stored sex is updated
            // only after the request reports success.
            HttpCallback callback = new HttpCallback(this, true) {
                @Override
                public void resultSuccess(ResponseBean response) {
                    UserBean user = getUser_2();
                    user.setSex(sex);
                    setUser(user);
                    ToastUtil.showToast(getContext(), "修改性别成功");
                    setResult(RESULT_OK);
                    ModifySexActivity.this.finish();
                }
            };
            UserApi.modifyProfile(null, sex, null, null, null, callback);
        }
    }
}
