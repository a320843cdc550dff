/*
 * Shows the signed-in user's avatar, nickname and QR image each time the fragment resumes while
 * visible, and records the moment of that display in time. Pressing btnGive sends that moment, in
 * seconds, through LotteryApi.guide. On success it reads a count of granted chances from the
 * returned JSON, adds them to the stored user's join count and opens GiveDialog with the package
 * returned alongside. A count of zero or less shows a message dialog instead. The dialog's confirm
 * button closes it and opens PrizeDetalActivity with that package.
 */
package com.fenrolor.wishplus.persion.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrolor.wishplus.persion.BaseApplication;
import com.fenrolor.wishplus.persion.R;
import com.fenrolor.wishplus.persion.index.PrizeDetalActivity;
import com.ww.bean.PackageBean;
import com.ww.bean.ResponseBean;
import com.ww.bean.UserBean;
import com.ww.http.LotteryApi;
import com.ww.network.HttpCallback;
import com.ww.util.DialogUtil;
import com.ww.util.ScreenUtil;
import com.ww.util.StringUtils;

public class QrFragment extends BaseFragment {

    private ImageView imgHead;
    private TextView textNickName;
    private ImageView imgQr;
    private Button btnGive;

    private DisplayImageOptions headOptions, options, qrOptions;
    /**
     * Milliseconds from the last visible onResume; onGive sends it as seconds, and it stays 0 if
     * the fragment never resumed while visible.
     */
    private long time;

    @Override
    protected int getLayoutResId() {
        // All three option sets are built here so they exist before onResume and GiveDialog.show
        // read them; only qrOptions has disk caching turned off.
        headOptions = BaseApplication.getDisplayImageOptions(R.drawable.head_noraml);
        options = BaseApplication.getDisplayImageOptions(R.drawable.img_normal);
        qrOptions = BaseApplication.getDisplayImageBuilder(
                R.drawable.img_normal).cacheOnDisc(false).build();
        return R.layout.fragment_qr;
    }

    @Override
    protected void initView() {
        imgHead = (ImageView) findView(R.id.imgHead);
        textNickName = (TextView) findView(R.id.textNickName);
        imgQr = (ImageView) findView(R.id.imgQR);
        btnGive = (Button) findView(R.id.btnGive);
    }

    @Override
    protected void initListener() {
        setTitle("二维码");
        addListener(btnGive);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timestamp and images refresh only while the fragment is the visible page, so time
        // marks when the QR was last actually shown.
        if (getUserVisibleHint()) {
            time = System.currentTimeMillis();
            UserBean user = getUser();
            if (user != null) {
                ImageLoader.getInstance().displayImage(user.getImgUrl(), imgHead, headOptions);
                textNickName.setText(user.getNick());
                ImageLoader.getInstance().displayImage(user.getQr_code(), imgQr, qrOptions);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnGive:
                onGive(v);
                break;

            default:
                break;
        }
    }

    private void onGive(View v) {
        // Integer division drops the milliseconds, e.g. 1234567 ms becomes 1234 s.
        long t = time / 1000;//毫秒转为秒
        LotteryApi.guide(String.valueOf(t), new HttpCallback(getActivity(), true) {
            @Override
            public void resultSuccess(ResponseBean response) {
                // The data is expected to hold a "lottey" object with a "count" field and,
                // optionally, a "package" object.
                JSONObject json = JSONObject.parseObject(response.getData());
                JSONObject lott = json.getJSONObject("lottey");
                String num = lott.getString("count");
                int numInt = StringUtils.toInt(num, -1);
                // For a count of "3", numInt is 3 and chances are granted; "0" or a negative value
                // goes to the message dialog.
                if (numInt > 0) {//给了机会
                    UserBean user = getUser();
                    // Example: a join count of 5 plus 3 granted stores "8" through setUser, which
                    // UserPageFragment then shows as textNum.
                    int join = user.getJoinCount();
                    user.setJoin_count(String.valueOf(join + numInt));
                    setUser(user);
                    //展示获得机会的商品
                    PackageBean bean = json.getObject("package", PackageBean.class);
                    // The package is flagged hot before it is shown and passed on to the detail
                    // screen.
                    if (bean != null)
                        bean.setIs_hot("1");
                    GiveDialog dialog = new GiveDialog();
                    // The chances are credited even when the package is null, because show() then
                    // returns without opening the dialog.
                    dialog.show(num, bean);
                } else
                    DialogUtil.showNetErrorMsg(getActivity(), "提示", "没获取到抽奖机会!");
            }
        });


    }

    /**
     * Inner class, so it borrows the fragment's activity, its options and its startActivity.
     */
    class GiveDialog extends Dialog {

        private TextView textNum;
        private TextView textPushOffTitle;
        private Button btnConfirm;
        private ImageView imgPushOffPic;
        private View btnDel;

        public GiveDialog() {
            super(getActivity(), R.style.DialogStyle);
            init();
        }

        /**
         * The inflated layout is scaled before it is set, and the window is made the full screen
         * height and the screen width less 64 scaled pixels.
         */
        private void init() {
            View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_give, null);
            ScreenUtil.initScale(v);
            setContentView(v);

            Window mWindow = getWindow();
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            int px64 = ScreenUtil.getScalePxValue(64);
            lp.width = ScreenUtil.getScreenWidth(getContext()) - px64;
            lp.height = ScreenUtil.getScreenHeight(getContext());
            mWindow.setAttributes(lp);

            textNum = (TextView) findView(v, R.id.textNum);
            textPushOffTitle = (TextView) findView(v, R.id.textPushOffTitle);
            btnConfirm = (Button) findView(v, R.id.btnConfirm);
            imgPushOffPic = (ImageView) findView(v, R.id.imgPushOffPic);
            btnDel = findView(v, R.id.btnDel);
            // The back key cannot close it; btnDel and btnConfirm both call dismiss().
            setCancelable(false);

            btnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        }

        public void show(String num, final PackageBean bean) {
            if (bean == null)
                return;
            // The count string is formatted into the text_jihui resource.
            textNum.setText(getResources().getString(R.string.text_jihui, num));
            ImageLoader.getInstance().displayImage(bean.getImgUrl(), imgPushOffPic, options);
            textPushOffTitle.setText(bean.getTitle());
            // The listener is set on each show so that it carries this call's bean into the
            // intent.
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    Intent intent = new Intent(getContext(), PrizeDetalActivity.class);
                    intent.putExtra("PackageBean", bean);
                    startActivity(intent);
                }
            });

            show();
        }
    }
}
