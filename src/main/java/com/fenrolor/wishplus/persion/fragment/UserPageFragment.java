/*
 * Personal page that shows the stored user's avatar, nickname and join count, and routes its
 * buttons to other screens. Each resume while visible draws the stored user at once and requests
 * the profile, then draws again when the callback arrives. Two buttons open their screens only
 * when APPUtils.checkUser accepts the user. The share button opens a dialog whose channels all
 * send the same title, text and app URL. Shortly after the views are found, the activity's user
 * guide is started with this fragment as the IGuideListener, whose showGuide and hideGuide toggle
 * the user menu and two labels.
 */
package com.fenrolor.wishplus.persion.fragment;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrolor.wishplus.persion.BaseApplication;
import com.fenrolor.wishplus.persion.IGuideListener;
import com.fenrolor.wishplus.persion.R;
import com.fenrolor.wishplus.persion.user.DepositedHistoryActivity;
import com.fenrolor.wishplus.persion.user.GiveGoodsActivity;
import com.fenrolor.wishplus.persion.user.MoreActivity;
import com.fenrolor.wishplus.persion.user.PersionInfoActivity;
import com.fenrolor.wishplus.persion.user.TodayRecmdActivity;
import com.fenrolor.wishplus.persion.user.WinHistoryActivity;
import com.ww.bean.UserBean;
import com.ww.http.BaseApi;
import com.ww.http.UserApi;
import com.ww.http.UserCallback;
import com.ww.shared.ShareQQ;
import com.ww.shared.ShareWX;
import com.ww.shared.ShareWeibo;
import com.ww.util.APPUtils;
import com.ww.util.DialogUtil;

public class UserPageFragment extends BaseFragment implements IGuideListener {

    private static final String SHARE_TITLE = "围猎";
    /**
     * Body text given to each share channel below.
     */
    private static final String SHARE_CONTENT = "\u6536\u83b7\u610f\u60f3\u4e0d\u5230\uff01\u4e00\u4e2a\u65e2\u80fd\u73a9\uff0c\u53c8\u80fd\u62bd\u5956\u7684\u795e\u5947APP\uff01\u4ec0\u4e48\uff1f\u4f60\u8fd8\u5728\u7b49\u7740\u7528\u6708\u5e95\u5de5\u8d44\uff0c\u53bb\u4e70\u82f9\u679c\u6700\u65b0\u6b3e\u624b\u673a\uff1f\u522b\u50bb\u4e86\uff01\u8d76\u7d27\u4e0b\u8f7d\u3010\u56f4\u730e\u3011\u505a\u4e2a\u4efb\u52a1\u5c31\u80fd\u83b7\u5f97\u62bd\u53d6\u82f9\u679c\u624b\u673a\u5927\u5956\u7684\u673a\u4f1a\uff01\u522b\u544a\u8bc9\u592a\u591a\u4eba\u54e6~";

    private ImageView imgHead;
    private TextView textNickName;
    private TextView textNum;
    private View btnUserInfo;
    private View btnGiveGoods;
    private View btnGiveJe;
    private TextView btnRecordHistory;
    private TextView btnTodayRecmd;
    private TextView btnShare;
    private TextView btnMore;

    private DisplayImageOptions options;
    /**
     * Label views toggled by the guide callbacks, separate from the btnGiveJe and btnGiveGoods
     * click targets.
     */
    private View giveJe, giveGoods;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_userpage;
    }

    @Override
    protected void initView() {

        options = BaseApplication.getDisplayImageOptions(R.drawable.head_noraml);
        imgHead = (ImageView) findView(R.id.imgHead);
        textNickName = (TextView) findView(R.id.textNickName);
        textNum = (TextView) findView(R.id.textNum);
        btnUserInfo = findView(R.id.btnUserInfo);
        btnGiveGoods = findView(R.id.btnGiveGoods);
        btnGiveJe = findView(R.id.btnGiveJe);
        btnRecordHistory = (TextView) findView(R.id.btnRecordHistory);
        btnTodayRecmd = (TextView) findView(R.id.btnTodayRecmd);
        btnShare = (TextView) findView(R.id.btnShare);
        btnMore = (TextView) findView(R.id.btnMore);
        giveJe = findView(R.id.textGiveJe);
        giveGoods = findView(R.id.textGiveGoods);

        // Posted with a 300 ms delay on the view's queue, so showUserGuide runs after initView has
        // returned.
        giveGoods.postDelayed(new Runnable() {
            @Override
            public void run() {
                mActivity.showUserGuide(UserPageFragment.this);
            }
        }, 300);
    }

    @Override
    protected void initListener() {
        setTitle("我的围猎");
        addListener(btnGiveJe).addListener(btnGiveGoods).addListener(btnRecordHistory)
                .addListener(btnShare).addListener(btnMore).addListener(btnTodayRecmd).addListener(btnUserInfo);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            // requestUser is asynchronous, so updateUser draws the stored user right away, and the
            // callback draws it again.
            requestUser();
            updateUser();
        }
    }

    private void requestUser() {
        UserApi.getProfile(new UserCallback(getActivity(), false) {
            @Override
            public void resultUser(UserBean user) {
                // A detached fragment's views are not touched when the response arrives late.
                if (isDetached())
                    return;
                // This rereads getUser() rather than using the user passed to the callback.
                updateUser();
            }
        });
    }

    private void updateUser() {
        UserBean user = getUser();
        if (user != null) {
            ImageLoader.getInstance().displayImage(user.getImgUrl(), imgHead, options);
            textNickName.setText(user.getNick());
            // join_count is shown as stored, as a string, with no formatting.
            textNum.setText(user.getJoin_count());
        }
    }

    @Override
    public void onClick(View v) {
        // The user is read before the switch so both gated cases check the same object.
        UserBean user = getUser();
        Intent intent = new Intent();
        Class<?> cls = null;
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnMore:
                cls = MoreActivity.class;
                break;
            case R.id.btnUserInfo:
                cls = PersionInfoActivity.class;
                break;
            case R.id.btnGiveJe:
                // When checkUser rejects the user, the method returns before any intent is built
                // or started.
                if (APPUtils.checkUser(mActivity, user))
                    cls = DepositedHistoryActivity.class;
                else
                    return;
                break;
            case R.id.btnGiveGoods:
                if (APPUtils.checkUser(mActivity, user))
                    cls = GiveGoodsActivity.class;
                else
                    return;
                break;

            case R.id.btnRecordHistory:
                cls = WinHistoryActivity.class;
                break;
            case R.id.btnTodayRecmd:
                cls = TodayRecmdActivity.class;
                break;
            case R.id.btnShare:
                // Sharing opens a dialog rather than an activity, so it returns before the intent
                // code.
                onShare();
                return;
            default:
                break;
        }
        // cls stays null for ids not handled above, so nothing starts for them.
        if (cls != null) {
            intent.setClass(getActivity(), cls);
            startActivity(intent);
        }
    }

    private void onShare() {
        DialogUtil.createShareDialog(mActivity, new DialogUtil.OnShareListener() {
            @Override
            public void onWeixinFriend() {
                // Each share callback uses SHARE_TITLE, SHARE_CONTENT and
                // BaseApi.getShareAppUrl(); the WeChat calls differ only by their last integer,
                // and the two QQ calls likewise.
                ShareWX.share(getActivity(), SHARE_TITLE, SHARE_CONTENT, BaseApi.getShareAppUrl(), 0);
            }

            @Override
            public void onWeixin() {
                ShareWX.share(getActivity(), SHARE_TITLE, SHARE_CONTENT, BaseApi.getShareAppUrl(), 1);
            }

            @Override
            public void onSina() {
                ShareWeibo.share(getActivity(), SHARE_TITLE, SHARE_CONTENT, BaseApi.getShareAppUrl());
            }

            @Override
            public void onQze() {
                ShareQQ.shareQQ(getActivity(), SHARE_TITLE, SHARE_CONTENT, BaseApi.getShareAppUrl(), 2);

            }

            @Override
            public void onQr() {
                // The QR option builds a code from the same app URL, with imgHead passed as the
                // view to attach to.
                DialogUtil.showQr(imgHead, BaseApi.getShareAppUrl());
            }

            @Override
            public void onQq() {
                ShareQQ.shareQQ(getActivity(), SHARE_TITLE, SHARE_CONTENT, BaseApi.getShareAppUrl(), 1);
            }

            @Override
            public void onLink() {
                // The link option copies the URL and confirms with a toast instead of opening a
                // share channel.
                APPUtils.copy(getActivity(), BaseApi.getShareAppUrl());
                showToast("复制成功");
            }
        }).showAtLocation(imgHead, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void showGuide() {
        // INVISIBLE keeps each view's layout space during the guide; hideGuide sets the same three
        // views back to VISIBLE.
        mActivity.getmUserMenu().setVisibility(View.INVISIBLE);
        giveGoods.setVisibility(View.INVISIBLE);
        giveJe.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideGuide() {
        mActivity.getmUserMenu().setVisibility(View.VISIBLE);
        giveGoods.setVisibility(View.VISIBLE);
        giveJe.setVisibility(View.VISIBLE);
    }
}
