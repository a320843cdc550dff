/*
 * Runs a hunting-style draw screen. Once the window first gains focus, a crosshair image wanders
 * to random nearby points in an endless chain of 400 ms moves, while an arrow image sways in a
 * looping three-step set. Tapping the fire button stops the sway and plays a shot sequence from
 * the saved arrow rest position. It does this only when the user has draws left and no request or
 * shot is in progress. The tap also sends a raffle request for the package id from the launching
 * intent. The callback lowers the cached draw count and shows either a no-prize dialog or a prize
 * dialog. The flags actyRun, arrowNomarlStop and isRequest are shared by the animation listeners,
 * the click handler and the callback.
 */
package com.fenrolor.wishplus.persion.index;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.BaseApplication;
import com.fenrolor.wishplus.persion.MainActivity;
import com.fenrolor.wishplus.persion.R;
import com.fenrolor.wishplus.persion.user.DepositedHistoryActivity;
import com.fenrolor.wishplus.persion.user.GiveGoodsActivity;
import com.ww.bean.PrizeBean;
import com.ww.bean.ResponseBean;
import com.ww.bean.UserBean;
import com.ww.http.LotteryApi;
import com.ww.network.HttpCallback;
import com.ww.util.DialogUtil;
import com.ww.util.ScreenUtil;

/**
 * 围猎抽奖: 准心随机移动, 点击发射箭头后请求抽奖结果
 */
public class LotteryActivity extends BaseActivity {
    /**
     * imgFire is the tap target; the other two are moved by property animators on their x and y.
     */
    private ImageView imgFire, imgGunsight, imgArrow;
    private Animator gunsightAnim;
    private AnimatorSet arrowNomarAnim;
    /**
     * Rest position of the arrow's top-left corner. -1 means it has not yet been read from the
     * view; it is filled lazily once layout has placed the arrow. Every arrow animation targets
     * points relative to it, so repeated loops and shots return to the same spot.
     */
    private float arrowX = -1, arrowY = -1;//箭头坐标

    /**
     * Display size in pixels, cached in getLayoutResId and used as the bounds for the crosshair's
     * random moves.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Cleared in onDestroy; both animation end listeners check it before starting again, which is
     * what ends the loops.
     */
    private boolean actyRun = true;
    /**
     * True from a tap until the shot sequence ends; it blocks a second tap and stops the sway loop
     * from restarting itself.
     */
    private boolean arrowNomarlStop = false;//是否停止普通模式动画
    /**
     * Set in request() and cleared in the callback's onEnd, so no new shot starts while a raffle
     * is pending.
     */
    private boolean isRequest = false; // 是否正在请求网络
    private DisplayImageOptions options;

    private String id;//包数id
    /**
     * Makes onWindowFocusChanged start the animations once, not on every focus regain.
     */
    private boolean init = false;

    @Override
    protected int getLayoutResId() {
        // The screen size is cached here because this is the first hook called, before any
        // animation needs it.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        return R.layout.activity_lottery;
    }

    @Override
    protected void initView() {
        options = BaseApplication.getDisplayImageOptions(R.drawable.img_normal);
        // Passed unchanged to the raffle request; null if the intent lacks the extra.
        id = getIntent().getStringExtra("id");
        imgFire = (ImageView) findView(R.id.imgFire);
        imgGunsight = (ImageView) findView(R.id.imgGunsight);
        imgArrow = (ImageView) findView(R.id.imgArrow);
    }

    @Override
    protected void initListener() {
        setTitle("围猎抽奖");
        setBtnBack((Button) setTitleLeftBtn(0, this, 0, 0));
        imgFire.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imgFire:
                onFire();
                break;
            // title_left_btn is the back button registered in initListener with this activity as
            // its listener.
            case R.id.title_left_btn:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Views have their laid-out positions by the time the window first gets focus, so
        // ViewCompat.getX/getY read real coordinates from here on.
        if (hasFocus && !init) {
            init = true;
            startAnima();
        }

    }

    /**启动动画 */
    private void startAnima() {
        // The arrow goes first so its rest position is captured before its own sway moves it.
        createArrowNormalAnim(); //生成箭头
        createGunsightAnim(); //启动准心动画
    }

    /** 准心动画创建与运行 */
    private void createGunsightAnim() {
        /** 在屏幕范围内取一个点做为准心的终点*/
        float x = getRandom();
        // Each axis gets its own step of 50 to 90 px.
        float y = getRandom();
        float gunsightX = ViewCompat.getX(imgGunsight);
        float gunsightY = ViewCompat.getY(imgGunsight);
        float tempX, tempY;
        int flag = 0;
        /** 判断准心的新坐标是否占满屏幕了,如果占满则滚动到屏幕另一头*/
        if ((gunsightX + x) >= screenWidth) {
            // A step right would reach the right edge, so the crosshair jumps back half a screen
            // width. On a 1080 px screen at x=1020 with a step of 70: 1090 >= 1080, so the target
            // becomes 1020-540 = 480.
            tempX = gunsightX - (screenWidth / 2);
        } else { // 没有越界才判断是加还是减   目前x坐标不在界外,在范围内随机加减
            // Too close to the left edge to step left, so it moves right by a third of the width
            // instead.
            if ((gunsightX - x) <= 0) {
                tempX = gunsightX + (screenWidth / 3);
            } else {
                // Math.round of a value in [0,1) gives 0 or 1 with about even odds, choosing the
                // direction of the step.
                flag = (int) Math.round(Math.random()); //返回0-1随机数
                if (flag == 0) {
                    tempX = gunsightX + x;
                } else {
                    tempX = gunsightX - x;
                }
            }
        }

        // Vertical travel is capped at two-thirds of the height, keeping the crosshair in the
        // upper part. Integer division comes first: a height of 1920 gives a limit of 1280 and a
        // jump back of 640.
        if ((gunsightY + y) >= ((screenHeight / 3) * 2)) {
            tempY = gunsightY - (screenHeight / 3);
        } else {
            if ((gunsightY - y) <= 0) {
                // Near the top, it moves down by a fifth of the height.
                tempY = gunsightY + (screenHeight / 5) * 1;
            } else {
                flag = (int) Math.round(Math.random()); //返回0-1随机数
                if (flag == 0) {
                    tempY = gunsightY + y;
                } else {
                    tempY = gunsightY - y;
                }
            }
        }

        // Only end values are given, so each move starts from wherever the crosshair currently is.
        PropertyValuesHolder pvhx = PropertyValuesHolder.ofFloat("x", tempX);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("y", tempY);
        gunsightAnim = ObjectAnimator.ofPropertyValuesHolder(imgGunsight, pvhx, pvhY);
        gunsightAnim.setDuration(400);
        gunsightAnim.setInterpolator(new LinearInterpolator());
        gunsightAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {

            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // Each finished move chains a new one with fresh random targets, forming an
                // unending walk. onDestroy clears actyRun before calling cancel(), and the cancel
                // also reaches this method, so the check stops any restart.
                if (actyRun) { // 再生成一次动画
                    createGunsightAnim();
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });
        gunsightAnim.start();
    }

    /**
     * Step size in pixels, uniform between 50 and 90.
     */
    private float getRandom() {
        return (float) ((Math.random() * 40) + 50);
    }

    /** 箭头普通动画创建与运行 */
    private void createArrowNormalAnim() {
        // Only the first call reads the view; later calls reuse the saved rest point, because by
        // then the arrow may be mid-animation.
        if (arrowX == -1 || arrowY == -1) {
            arrowX = ViewCompat.getX(imgArrow);
            arrowY = ViewCompat.getY(imgArrow);
        }
        final float x = arrowX; //箭头的起点左上角坐标
        final float y = arrowY; //箭头的起点左上角坐标
        arrowNomarAnim = new AnimatorSet();
        // Distances go through ScreenUtil scaling so the sway keeps its proportions on different
        // screens.
        int move = ScreenUtil.getScalePxValue(120); //箭头移动距离
        int moveX = ScreenUtil.getScalePxValue(140);

        // The sway path runs from rest to down-right by (moveX, move), then up-left to the same
        // distance past rest, then back to rest. Each leg takes 300 ms.
        float tempX = arrowX + moveX;
        float tempY = arrowY + move;

        PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("x", tempX);
        PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat("y", tempY);
        ObjectAnimator anim1 = ObjectAnimator.ofPropertyValuesHolder(imgArrow, pvh1, pvh2).setDuration(300);

        tempX = arrowX - moveX;
        tempY = arrowY - move;

        pvh1 = PropertyValuesHolder.ofFloat("x", tempX);
        pvh2 = PropertyValuesHolder.ofFloat("y", tempY);
        ObjectAnimator anim2 = ObjectAnimator.ofPropertyValuesHolder(imgArrow, pvh1, pvh2).setDuration(300);

        pvh1 = PropertyValuesHolder.ofFloat("x", arrowX);
        pvh2 = PropertyValuesHolder.ofFloat("y", arrowY);
        ObjectAnimator anim3 = ObjectAnimator.ofPropertyValuesHolder(imgArrow, pvh1, pvh2).setDuration(300);

        arrowNomarAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {

            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // Replays the set each time it finishes, until the activity ends or a shot sets
                // arrowNomarlStop. onFire sets the flag before it cancels the set, so the cancel
                // does not trigger a restart here.
                if (actyRun && !arrowNomarlStop) {
                    arg0.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });
        arrowNomarAnim.playSequentially(anim1, anim2, anim3);
        arrowNomarAnim.start();
    }

    /** 发射动画 */
    private ObjectAnimator getFire1Animator() {
        // Shot leg 1 draws the arrow back from rest, 42 scaled px left and 42 down, over 500 ms.
        float x = arrowX;
        float y = arrowY;
        int keyW = ScreenUtil.getScalePxValue(42);
        int keyH = ScreenUtil.getScalePxValue(42);
        PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("x", x - keyW);
        PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat("y", y + keyH);
        return ObjectAnimator.ofPropertyValuesHolder(imgArrow, pvh1, pvh2).setDuration(500);
    }

    private ObjectAnimator getFire2Animator() {
        int change = ScreenUtil.getScalePxValue(42);
        // Rebuilds leg 1's end point so leg 2's offset of 92 scaled px right and down is measured
        // from there.
        float x = arrowX - change;
        float y = arrowY + change;
        int keyW = ScreenUtil.getScalePxValue(92);
        int keyH = ScreenUtil.getScalePxValue(92);
        PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("x", x + keyW);
        PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat("y", y + keyH);
        return ObjectAnimator.ofPropertyValuesHolder(imgArrow, pvh1, pvh2).setDuration(500);
    }

    private ObjectAnimator getFire3Animator() {
        int change = ScreenUtil.getScalePxValue(92);
        int move = ScreenUtil.getScalePxValue(1080);
        // Leg 3 is built on a base of rest plus 92 scaled px on each axis and targets a point 1080
        // scaled px further up and left.
        float x = arrowX + change;
        float y = arrowY + change;
        PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("x", x - move);
        PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat("y", y - move);
        return ObjectAnimator.ofPropertyValuesHolder(imgArrow, pvh1, pvh2).setDuration(500);
    }

    /**发射动画恢复 */
    private ObjectAnimator getFireRecoverAnimator() {
        // Captures the rest point lazily if no earlier call has.
        if (arrowX == -1 || arrowY == -1) {
            arrowX = ViewCompat.getX(imgArrow);
            arrowY = ViewCompat.getY(imgArrow);
        }
        // Fades from transparent to opaque while moving back to rest, so the arrow reappears at
        // its start.
        PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("x", arrowX);
        PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat("y", arrowY);
        return ObjectAnimator.ofPropertyValuesHolder(imgArrow, pvh1, pvh2, pvhA).setDuration(200);
    }


    private void request() {
        // Set before the call so onFire ignores taps while the request runs.
        isRequest = true;
        LotteryApi.raffle(id, new LotteryCallback());
    }

    /**
     * Handles the raffle reply. It is created per request with the activity as context and cancel
     * listener.
     */
    class LotteryCallback extends HttpCallback {
        public LotteryCallback() {
            super(LotteryActivity.this, false);
            setCancelListener(LotteryActivity.this);
        }

        @Override
        public void resultSuccess(ResponseBean response) {
            UserBean user = getUser_2();
            // Takes one draw off the cached user, so the next onFire check sees the new count
            // without reloading.
            user.setJoin_count(String.valueOf(user.getJoinCount() - 1));
            setUser(user);
            JSONObject json = JSONObject.parseObject(response.getData());
            json = json.getJSONObject("prize");
            // An empty prize object means no win; otherwise the object is re-parsed into a
            // PrizeBean for the winning dialog.
            if (json.isEmpty()) { // 没中奖
                new LoserDialog().show();
            } else { // 中奖
                new WinningDialog().show(JSONObject.parseObject(json.toJSONString(), PrizeBean.class));
            }
        }

        @Override
        public void onEnd() {
            super.onEnd();
            // Runs once the request is finished, letting the next tap fire again.
            isRequest = false;
        }
    }

    /**类说明 没中奖,提示对话框
     */
    class LoserDialog extends Dialog {
        private Button btnConfirm;
        private View btnDel;

        public LoserDialog() {
            // The views are built in the constructor so they exist before show() is called.
            super(LotteryActivity.this, R.style.DialogStyle);
            init();
        }

        private void init() {
            View v = getLayoutInflater().inflate(R.layout.dialog_loser, null);
            ScreenUtil.initScale(v);
            setContentView(v);
            Window mWindow = getWindow();
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            final int px64 = ScreenUtil.getScalePxValue(64);
            // Window width is the screen width minus 64 scaled px; height is the full screen
            // height.
            lp.width = ScreenUtil.getScreenWidth(getContext()) - px64;
            lp.height = ScreenUtil.getScreenHeight(getContext());
            mWindow.setAttributes(lp);

            btnConfirm = (Button) findView(v, R.id.btnConfirm);
            btnDel = findView(v, R.id.btnDel);
            // Back and outside touches do not close it, so only its two buttons dismiss it.
            setCancelable(false);
            btnDel.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    }
            );
        }

        @Override
        public void show() {
            // The confirm listener is attached on each show and only dismisses.
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            super.show();
        }


    }


    /** 中奖提示对话框*/
    class WinningDialog extends Dialog {
        private TextView textPushOffTitle;
        private Button btnConfirm;
        private ImageView imgPushOffPic;
        private View btnDel;

        public WinningDialog() {
            super(LotteryActivity.this, R.style.DialogStyle);
            init();
        }

        private void init() {
            // ----------------------获得中奖对话框-----------------------------------//
            View v = getLayoutInflater().inflate(R.layout.dialog_winning, null);
            ScreenUtil.initScale(v);
            setContentView(v); // 设置dialog布局
            Window mWindow = getWindow();
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            final int px64 = ScreenUtil.getScalePxValue(64);
            lp.width = ScreenUtil.getScreenWidth(getContext()) - px64;
            lp.height = ScreenUtil.getScreenHeight(getContext());
            mWindow.setAttributes(lp);
            textPushOffTitle = (TextView) findView(v, R.id.textPushOffTitle);
            btnConfirm = (Button) findView(v, R.id.btnConfirm);
            imgPushOffPic = (ImageView) findView(v, R.id.imgPushOffPic);
            btnDel = findView(v, R.id.btnDel);
            setCancelable(false);
            btnDel.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    }
            );
        }

        /**
         * Fills the dialog from the prize and shows it; a null bean shows nothing.
         */
        public void show(final PrizeBean bean) {

            if (bean != null) {
                ImageLoader.getInstance().displayImage(bean.getImgUrl(), imgPushOffPic, options);
                textPushOffTitle.setText(bean.getName());
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm opens MainActivity on tab 4, then starts one more screen on top:
                        // the cash deposit history when isCashAward is true, otherwise the goods
                        // screen.
                        dismiss();
                        Intent mainIntent = new Intent(getContext(), MainActivity.class);
                        mainIntent.putExtra("tab", 4);
                        startActivity(mainIntent);
                        if (bean.isCashAward()) {
                            Intent intent = new Intent(getContext(), DepositedHistoryActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getContext(), GiveGoodsActivity.class);
                            startActivity(intent);
                        }
                    }
                });
                // Calls the inherited no-argument Dialog.show(), not this overload.
                show();

            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /** 销毁时停止循环动画*/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is cleared before the cancels, so end listeners reached through cancel do not
        // start new loops.
        actyRun = false;
        if (gunsightAnim != null) {
            gunsightAnim.cancel();
            gunsightAnim = null;
        }
        if (arrowNomarAnim != null) {
            arrowNomarAnim.cancel();
            arrowNomarAnim = null;
        }
    }

    private void showNoLotterNum() {
        // Shown when the cached user has no draws left.
        DialogUtil.showNetErrorMsg(this, "提示", "您没有抽奖机会了哦!");
    }

    /*** 点击发射 */
    private void onFire() {
        UserBean user = getUser_2();
        // The count comes from the cached user, which LotteryCallback lowers after each successful
        // raffle.
        if (user.getJoinCount() <= 0) {
            showNoLotterNum();
        } else {
            // Ignores taps while a raffle is pending or a shot is still playing.
            if (!isRequest && !arrowNomarlStop) {
                arrowNomarlStop = true;
                // The flag is set first so the sway's end listener, reached through this cancel,
                // does not replay it.
                arrowNomarAnim.cancel();
                if (arrowX == -1 || arrowY == -1) {
                    arrowX = ViewCompat.getX(imgArrow);
                    arrowY = ViewCompat.getY(imgArrow);
                }
                AnimatorSet animSet = new AnimatorSet();
                Animator anima1 = getFire1Animator();
                Animator anima2 = getFire2Animator();
                Animator anima3 = getFire3Animator();
                Animator animaRecoverS = getFireRecoverAnimator();
                Animator animaRecover = getFireRecoverAnimator();
                // The order is a fade back to rest, the three shot legs, then another fade to
                // rest. All steps use linear timing and begin after a 500 ms delay.
                animSet.play(animaRecoverS);
                animSet.play(anima1).after(animaRecoverS);
                animSet.play(anima2).after(anima1);
                animSet.play(anima3).after(anima2);
                animSet.play(animaRecover).after(anima3);
                animSet.setInterpolator(new LinearInterpolator());
                animSet.setStartDelay(500);
                animSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator arg0) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        // Once the shot is over, the sway loop resumes unless the activity is
                        // being destroyed.
                        if (actyRun) {
                            arrowNomarlStop = false;
                            arrowNomarAnim.start();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator arg0) {
                    }
                });
                animSet.start();

                // The request starts at once, alongside the delayed shot animation, so its dialog
                // can appear before the shot ends.
                request();
            }

        }
    }

}
