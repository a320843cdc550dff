/*
 * Shows one prize package. The id comes from the "id" extra or, failing that, from a serialized
 * PackageBean extra; the activity finishes if neither is present. initData fetches the package
 * info and gift list; the package fills the header through updatePackageBean, and the gifts are
 * appended to the adapter. The join button opens LotteryActivity for this package when the user is
 * logged in and has draws left. The right title button opens the winner list. A "history" extra or
 * the package's own history flag hides joining and marks the winner list as open.
 */
package com.fenrolor.wishplus.persion.index;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.BaseApplication;
import com.fenrolor.wishplus.persion.R;
import com.fenrolor.wishplus.persion.login.LoginActivity;
import com.ww.adapter.GiftAdapter;
import com.ww.bean.GiftBean;
import com.ww.bean.PackageBean;
import com.ww.bean.ResponseBean;
import com.ww.bean.UserBean;
import com.ww.http.GiftPackageApi;
import com.ww.network.HttpCallback;
import com.ww.util.DialogUtil;
import com.ww.util.StringUtils;
import com.ww.view.NoScrollListView;

import java.util.List;

/**
 * 奖品包详情.
 */
public class PrizeDetalActivity extends BaseActivity {
    private GiftAdapter mAdapter;
    private Button btnList,btnSubmit;
    private NoScrollListView listViewNoScroll;
    private ImageView imgHotPic;//推送中心头图
    private TextView textHotTitle;//推送中心标题文字
    private TextView textAppyNum;//当前参与人数
    private TextView textAppyResidue;//当前剩余多少份
    private ProgressBar progressBarHot;//热门的进度条
    private DisplayImageOptions options;
    private PackageBean packageBean;
    private String packageId;//后台数据的奖品包ID
    /**
     * From the "history" extra; if either this or packageBean.isHistory() is true, the screen is
     * in history mode.
     */
    private boolean isHistory = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_prize_details;
    }

    @Override
    protected void initView() {
        packageId = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(packageId)) {
            // Fallback when no id string was passed; with neither source there is nothing to load.
            packageBean = (PackageBean) getIntent().getSerializableExtra("PackageBean");
            if (packageBean == null) {
                finish();
                return;
            }
            packageId = packageBean.getId();
        }
        isHistory = getIntent().getBooleanExtra("history", false);

        options = BaseApplication.getDisplayImageOptions(R.drawable.img_normal);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);//立即参加
        listViewNoScroll = (NoScrollListView) findViewById(R.id.listViewNoScroll);
        imgHotPic = (ImageView) findView(R.id.imgHotPic);//推送中心头图
        textHotTitle = (TextView) findView(R.id.textHotTitle);//推送中心标题文字
        textAppyNum = (TextView) findView(R.id.textAppyNum);//当前参与人数
        textAppyResidue = (TextView) findView(R.id.textAppyResidue);//当前剩余多少份
        progressBarHot = (ProgressBar) findView(R.id.progressBarHot);
    }

    @Override
    protected void initListener() {
        setTitle("奖品包详情");
        setBtnBack((Button) setTitleLeftBtn(0, this, 0, 0));//TitleBar加返回按钮
        // The right title button serves as the winner-list button; its clicks reach onClick as
        // title_right_btn.
        btnList = (Button) setTitleRightBtn(0, this, 0, 0);
        btnList.setText("中奖列表");
        addListener(btnSubmit);
    }

    @Override
    protected void initData() {
        mAdapter = new GiftAdapter(this);
        listViewNoScroll.setAdapter(mAdapter);
        GiftPackageApi.get_package_info(packageId, new HttpCallback(this, true) {
            @Override
            public void resultSuccess(ResponseBean response) {
                JSONObject json = JSONObject.parseObject(response.getData());
                // Replaces any bean taken from the intent with the server's copy.
                packageBean = json.getObject("package", PackageBean.class);
                updatePackageBean();
                // The gift list is parsed from its own string field and appended to the adapter's
                // contents.
                List<GiftBean> beans = JSONObject.parseArray(json.getString("giftList"), GiftBean.class);
                mAdapter.addList(beans);
            }
        });
    }

    private void updatePackageBean() {
        if (packageBean != null) {
            PackageBean bean = packageBean;
            // History packages hide joining but keep the winner list. Active packages show both
            // buttons only when isHot() is true, otherwise neither.
            if (isHistory || packageBean.isHistory()) {
                btnSubmit.setVisibility(View.GONE);
                btnList.setVisibility(View.VISIBLE);
            } else {
                if (bean.isHot()) {
                    btnSubmit.setVisibility(View.VISIBLE);
                    btnList.setVisibility(View.VISIBLE);
                } else {
                    btnSubmit.setVisibility(View.GONE);
                    btnList.setVisibility(View.GONE);
                }
            }
            textHotTitle.setText(bean.getTitle());
            // The bar's max is the total count and its progress the joined count. Remaining is
            // count minus join: count 100 and join 37 give a bar at 37 of 100 and 63 shown as
            // left.
            int count = StringUtils.toInt(bean.getCount());
            int join = StringUtils.toInt(bean.getJoin_count());
            int residue = count - join;
            progressBarHot.setMax(count);
            progressBarHot.setProgress(join);
            ImageLoader.getInstance().displayImage(bean.getImgUrl(), imgHotPic, options);
            textAppyNum.setText(String.valueOf(join));
            textAppyResidue.setText(String.valueOf(residue));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnSubmit:
                onSubmit();
                break;
            case R.id.title_right_btn:
                onWinnerList();
                break;
            case R.id.title_left_btn:
                this.onBackPressed();
                break;
        }
    }

    private void onSubmit() {
        UserBean user = getUser_2();
        // With no cached user, the user is sent to log in instead of drawing.
        if (user == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            if (user.getJoinCount() <= 0) {
                showNoLotterNum();
            } else if (packageBean != null) {
                Intent intent = new Intent(this, LotteryActivity.class);
                intent.putExtra("id", packageBean.getId());
                startActivity(intent);
            }
        }
    }

    private void showNoLotterNum() {
        DialogUtil.showNetErrorMsg(this, "提示", "您还没有抽奖机会!");
    }

    private void onWinnerList() {
        // Nothing to list before the package has loaded.
        if (packageBean == null) {
            return;
        }
        Intent intent = new Intent(this, WinerListActivity.class);
        intent.putExtra("id", packageBean.getId());
        // The "open" extra is added only in history mode.
        if (isHistory || packageBean.isHistory()) {
            intent.putExtra("open", true);
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
