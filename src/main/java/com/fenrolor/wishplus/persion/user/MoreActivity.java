/*
 * Menu screen that opens the about, help and feedback screens. Each row's click goes through
 * onClick to a method that starts the matching activity without finishing this one, and the
 * title's left button goes back.
 */
package com.fenrolor.wishplus.persion.user;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.R;
import com.fenrolor.wishplus.persion.more.FeedbackActivity;
import com.fenrolor.wishplus.persion.more.HelpActivity;

public class MoreActivity extends BaseActivity {
    private TextView btnAbout;//关于
    private TextView btnHelp;//帮助与客服
    private TextView btnFeedBack;//意见反馈

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_more;
    }

    @Override
    protected void initView() {
        btnFeedBack = (TextView) findViewById(R.id.btnFeedBack);
        btnHelp = (TextView) findViewById(R.id.btnHelp);
        btnAbout = (TextView) findViewById(R.id.btnAbout);

    }

    @Override
    protected void initListener() {
        // addListener returns a chainable object, so all three rows are registered in one
        // statement, and onClick branches on their view IDs.
        addListener(btnAbout).addListener(btnHelp)
                .addListener(btnFeedBack);

        setTitle("更多");
        setBtnBack((Button) setTitleLeftBtn(0, this, 0, 0));
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first on every click, before the row-specific switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnAbout:
                onAbout();
                break;
            case R.id.btnHelp:
                onHelp();
                break;
            case R.id.btnFeedBack:
                onFeedBack();
                break;
            case R.id.title_left_btn:
                onBackPressed();
                break;
        }
    }

    /**
     * None of these targets receive extras; each is started with a plain explicit intent, and this
     * screen stays on the back stack.
     */
    private void onFeedBack() {
        Intent intent = new Intent(this, FeedbackActivity.class);
        startActivity(intent);
    }
    private void onHelp() {
        Intent intent = new Intent(this, HelpActivity.class);
        startActivity(intent);
    }

    private void onAbout() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

}
