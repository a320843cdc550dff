/*
 * Common base for the app's screens. onCreate prepares scaling, the image loader, the database
 * helper and the application object, then its setContentView call drives the subclass through
 * getLayoutResId, initView, initListener and initData. Subclasses can therefore use db and baseApp
 * inside their init methods. The class also provides title-bar helpers that look up buttons inside
 * the title_bar view, keyboard and toast helpers, and an opt-in load-more scheme in which onScroll
 * adds a footer and calls onLoadMore until onLoadMoreComplete removes it. The pause flag and
 * isFinishing answer IHttpCancelListener's queries.
 */
package com.fenrolor.wishplus.persion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.bean.UserBean;
import com.ww.db.DBHelper;
import com.ww.network.IHttpCancelListener;
import com.ww.util.ScreenUtil;
import com.ww.util.ToastUtil;

/**
 * 画面積類。<br/>
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, AbsListView.OnScrollListener, IHttpCancelListener {

    public String tag;
    public View titleView;
    public BaseApplication baseApp;
    public DBHelper db;

    private TextView titleText;
    private Button titleLeftBtn;
    private Button titleRightBtn;

    /**
     * Keeps onScroll from triggering again until onLoadMoreComplete clears it.
     */
    private boolean isLoadMore = false;
    /**
     * True from onPause until the next onResume; reported by isPause.
     */
    private boolean pause = false;

    /**
     * Footer inflated once in onCreate and reused for every load-more round.
     */
    private View loadMoreView;
    private ListView loadMoreListView;

    public BaseActivity addListener(View v) {
        v.setOnClickListener(this);
        return this;
    }

    /**
     * Every setContentView call scales the content and then reruns initView, initListener and
     * initData in that order. Subclasses depend on their views being found before listeners and
     * data are set; a screen that initView finishes gets neither.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Scaling runs on the inflated content before initTitle, so subclass views are already
        // scaled when initView finds them.
        ScreenUtil.initScale(findView(android.R.id.content));
        initTitle();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int lastItemIndex = view.getLastVisiblePosition();
        // Fires when the last visible position equals the count minus five: with 20 rows, the
        // trigger is a callback where row 15 is the last one visible. isOpenLoadMore returns false
        // here, so only subclasses that override it ever load more.
        if (lastItemIndex == view.getCount() - 5 && !isLoadMore && isOpenLoadMore()) {
            System.out.println("加载更多 count: " + view.getCount() + "   lastItemIndex:" + lastItemIndex);
            isLoadMore = true;
            ListView listView = (ListView) view;
            // The cast assumes the scrolled view is a ListView, as set up through
            // setLoadMoreListView.
            listView.addFooterView(loadMoreView);
            onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Unchecked cast to the type the caller expects; a mismatch shows up as a ClassCastException
     * where the result is assigned.
     */
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public <T extends View> T findView(View v, int id) {
        return (T) v.findViewById(id);
    }

    protected abstract int getLayoutResId();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    public void initTitle() {
        // Null when the layout has no title_bar; the title helpers then do nothing and return
        // their field unchanged.
        titleView = findView(R.id.title_bar);

        initView();
        if (isFinishing()) {
            return;
        }
        initListener();
        initData();
    }

    public Button setTitleLeftBtn(int textId, View.OnClickListener _listener) {
        return setTitleLeftBtn(getString(textId), _listener);
    }

    public Button setTitleLeftBtn(String text, View.OnClickListener _listener) {
        Button btn = (Button) setTitleLeftBtn(0, _listener, 0, 0);
        btn.setText(text);
        return btn;
    }

    /**
     * _id is a drawable resource, where 0 means no icon. Width and height are scaled and applied
     * only when both are positive, and the cast requires the button to sit inside a
     * RelativeLayout.
     */
    public View setTitleLeftBtn(int _id, View.OnClickListener _listener, int _width, int _height) {
        if (titleView != null) {
            titleLeftBtn = findView(titleView, R.id.title_left_btn);
            if (_id > 0) {
                Drawable left = this.getResources().getDrawable(_id);
                left = ScreenUtil.scaleBoundsDrawable(left);
                titleLeftBtn.setCompoundDrawables(left, null, null, null);
            }
            titleLeftBtn.setOnClickListener(_listener);
            titleLeftBtn.setVisibility(View.VISIBLE);

            if (_width > 0 && _height > 0) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleLeftBtn.getLayoutParams();
                if (params == null) {
                    params = new RelativeLayout.LayoutParams(ScreenUtil.getScalePxValue(_width), ScreenUtil.getScalePxValue(_height));
                } else {
                    params.width = ScreenUtil.getScalePxValue(_width);
                    params.height = ScreenUtil.getScalePxValue(_height);
                }
                titleLeftBtn.setLayoutParams(params);
            }
        }
        return titleLeftBtn;
    }

    public Button setTitleRightBtn(int textId, View.OnClickListener _listener) {
        return setTitleRightBtn(getString(textId), _listener);
    }

    public Button setTitleRightBtn(String text, View.OnClickListener _listener) {
        Button btn = (Button) setTitleRightBtn(0, _listener, 0, 0);
        btn.setText(text);
        return btn;
    }

    public View setTitleRightBtn(int _id, View.OnClickListener _listener, int _width, int _height) {
        if (titleView != null) {
            titleRightBtn = findView(titleView, R.id.title_right_btn);
            if (_id > 0) {
                Drawable right = this.getResources().getDrawable(_id);
                right = ScreenUtil.scaleBoundsDrawable(right);
                titleRightBtn.setCompoundDrawables(null, null, right, null);
            }
            titleRightBtn.setOnClickListener(_listener);
            titleRightBtn.setVisibility(View.VISIBLE);

            if (_width > 0 && _height > 0) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleRightBtn.getLayoutParams();
                if (params == null) {
                    params = new RelativeLayout.LayoutParams(ScreenUtil.getScalePxValue(_width), ScreenUtil.getScalePxValue(_height));
                } else {
                    params.width = ScreenUtil.getScalePxValue(_width);
                    params.height = ScreenUtil.getScalePxValue(_height);
                }
                titleRightBtn.setLayoutParams(params);
            }
        }
        return titleRightBtn;
    }

    public TextView setTitle(String _str) {
        if (titleView != null) {
            titleText = findView(titleView, R.id.title_text);
            titleText.setText(_str);
        }
        return titleText;
    }

    /**
     * Adds a custom view to the title bar, which must be a RelativeLayout for the cast to succeed.
     */
    public void setTitle(View _view, RelativeLayout.LayoutParams _params) {
        if (titleView != null) {
            ((RelativeLayout) titleView).addView(_view, _params);
        }
    }

    /**
     * 显示提示信息。
     */
    public void showToast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    public void hideSoftKeyBord(View v) {
        v.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public Drawable getBackDrawable() {
        Drawable drawable = getResources().getDrawable(R.drawable.title_back_btn_ico);
        return ScreenUtil.scaleBoundsDrawable(drawable);
    }

    /**
     * Gives a title button the scaled back icon and back text; subclasses pair it with
     * setTitleLeftBtn(0, this, 0, 0).
     */
    public void setBtnBack(Button btn) {
        btn.setCompoundDrawables(getBackDrawable(), null, null, null);
        btn.setText(getString(R.string.title_text_back));
    }

    /**
     * Applies the same icon and text as setBtnBack.
     */
    public void setBtnBackCancel(Button btn) {
        btn.setCompoundDrawables(getBackDrawable(), null, null, null);
        btn.setText(getString(R.string.title_text_back));
    }

    public UserBean getUser_2() {
        return baseApp.getUser_2();
    }

    public void setUser(UserBean user) {
        baseApp.saveUser(user);
    }

    public boolean isLogin() {
        return baseApp.isLogin();
    }

    /**
     * A screen that is finishing reports itself as cancelled.
     */
    @Override
    public boolean isCancel() {
        return this.isFinishing();
    }

    @Override
    public boolean isPause() {
        return pause;
    }

    /**
     * 加载更多开关
     */
    protected boolean isOpenLoadMore() {
        return false;
    }

    /**
     * Needed for load-more to work: it routes this list's scroll events to onScroll and records
     * the list whose footer onLoadMoreComplete removes.
     */
    public void setLoadMoreListView(ListView listView) {
        listView.setOnScrollListener(this);
        loadMoreListView = listView;
    }

    public void onLoadMore() {
    }

    /**
     * Clears the guard first so another load can start. Any exception from removing the footer is
     * ignored, including the one thrown when no list was registered.
     */
    public void onLoadMoreComplete() {
        isLoadMore = false;
        try {
            loadMoreListView.removeFooterView(loadMoreView);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        tag = getClass().getSimpleName();
        // Initialises the shared image loader if that has not happened yet, before any subclass
        // can request images.
        if (!ImageLoader.getInstance().isInited()) {
            BaseApplication.initImageLoader(getApplicationContext());
        }
        super.onCreate(savedInstanceState);
        // Scale factors are set before setContentView, which uses them to scale the content.
        ScreenUtil.setScale(this);
        baseApp = (BaseApplication) getApplication();
        // The singleton helper is initialised with this screen before the subclass initData
        // methods query it.
        db = DBHelper.getInstance();
        db.initDBHelper(this);

        // Inflated before setContentView, because that call runs the subclass init methods.
        loadMoreView = getLayoutInflater().inflate(R.layout.view_load_more, null);
        // Runs the whole init sequence through the overridden setContentView.
        setContentView(getLayoutResId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume registers the screen with the application, and onDestroy removes it.
        baseApp.addRunActivity(this);
        pause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        pause = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        baseApp.removeRunActivity(this);
        super.onDestroy();
    }

}
