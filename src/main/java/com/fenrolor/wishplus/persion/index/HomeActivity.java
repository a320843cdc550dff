/*
 * Shows the home layout with a banner and a list that does not scroll on its own, filled by an
 * adapter built from a single item layout. initView looks up the views, initListener sets the
 * title and a back button, and initData attaches the adapter. A click on the title's left button
 * ends in onBackPressed.
 */
package com.fenrolor.wishplus.persion.index;

import android.view.View;
import android.widget.RelativeLayout;

import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.R;
import com.ww.util.BaseAdaperUtils;
import com.ww.view.HomeBannerView;
import com.ww.view.NoScrollListView;

public class HomeActivity extends BaseActivity {
    private HomeBannerView homeBannerviewpPager;
    private NoScrollListView listViewNoScroll;
    private RelativeLayout  fragomentHome;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        fragomentHome = (RelativeLayout) findViewById(R.id.fragoment_home);
        listViewNoScroll = (NoScrollListView) findViewById(R.id.listViewNoScroll);
        homeBannerviewpPager = (HomeBannerView) findViewById(R.id.home_banner_viewpager);

    }

    @Override
    protected void initListener() {
        setTitle("生抽");
        setTitleLeftBtn(R.drawable.btn_title_back, this, 0, 0);
    }


    @Override
    protected void initData() {
        // The adapter is built only from a layout resource, with no data passed in here.
        listViewNoScroll.setAdapter(BaseAdaperUtils.createAdapter(this, R.layout.item_hot_push_off));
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
