/*
 * Sets up the screen titled for claiming a lottery chance. initView looks up its submit button and
 * account field, and a click on the title's back button closes the screen.
 */
package com.fenrolor.wishplus.persion.index;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.R;

/**
 *
 * 领取抽奖机会
 *
 */
public class GiveChanceActivity extends BaseActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_give_chance;
    }

    private Button btnSubmit;
    private EditText editAccount;

    @Override
    protected void initView() {
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        editAccount = (EditText) findViewById(R.id.editAccount);
    }

    @Override
    protected void initListener() {
        setTitle("领取抽奖机会");
        // Passes this activity as the back button's click listener, so taps reach onClick below.
        setTitleLeftBtn(R.drawable.btn_title_back, this, 0, 0);
    }

    @Override
    protected void initData() {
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
}
