// Replacement for the modified PullToRefresh library (com.handmark.pulltorefresh): base pull-to-refresh view, built in code.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only two modes exist here, while Handmark's library also has BOTH, DISABLED and
     * manual-refresh modes.
     */
    public enum Mode {PULL_FROM_START, PULL_FROM_END}

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastNumItemVisibleListener {
        int getLastNum();

        void onLastNumItemVisible();
    }

    private static final float FRICTION = 2f;
    protected final T mRefreshableView;
    protected final FrameLayout mRefreshableViewWrapper;
    private final TextView mHeader;
    private final TextView mFooter;
    private final int mBarHeight;
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mRefreshingMode;
    private OnRefreshListener2<T> mOnRefreshListener;
    private float mDownY;
    private boolean mPulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    /**
     * The mode and the other pull-to-refresh attributes in attrs are not read here, as Handmark's
     * view does, so the mode stays PULL_FROM_START until setMode is called.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mBarHeight = (int) (48 * getResources().getDisplayMetrics().density);
        mHeader = createBar(context);
        mFooter = createBar(context);
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight));
        addView(mRefreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    protected final boolean isRefreshing() {
        return mRefreshingMode != null;
    }

    /** Starts a refresh in the current mode (header for PULL_FROM_START, footer for PULL_FROM_END) and calls the listener. */
    public final void setRefreshing(boolean doScroll) {
        // doScroll is ignored, so the bar appears at full height at once, where Handmark's view
        // scrolls it into sight.
        if (isRefreshing()) return;
        mRefreshingMode = mMode;
        boolean start = mMode == Mode.PULL_FROM_START;
        showBar(start ? mHeader : mFooter, start ? "正在刷新..." : "正在加载...", mBarHeight);
        if (mOnRefreshListener != null) {
            if (start) mOnRefreshListener.onPullDownToRefresh(this);
            else mOnRefreshListener.onPullUpToRefresh(this);
        }
    }

    public final void onRefreshComplete() {
        if (!isRefreshing()) return;
        mRefreshingMode = null;
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    /**
     * The bars are plain text views with no arrow or spinner, unlike Handmark's loading layouts.
     */
    private TextView createBar(Context context) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(0xff666666);
        bar.setVisibility(GONE);
        return bar;
    }

    private void showBar(TextView bar, String text, int height) {
        bar.setText(text);
        bar.getLayoutParams().height = height;
        bar.setVisibility(VISIBLE);
        bar.requestLayout();
    }

    /** Signed pull distance in the direction the mode allows, after friction. */
    private float pullDistance(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        return (mMode == Mode.PULL_FROM_START ? dy : -dy) / FRICTION;
    }

    private boolean startsPull(MotionEvent ev) {
        return !isRefreshing() && pullDistance(ev) * FRICTION > mTouchSlop
                && (mMode == Mode.PULL_FROM_START ? isReadyForPullStart() : isReadyForPullEnd());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mPulling) {
            mPulling = startsPull(ev);
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        TextView bar = mMode == Mode.PULL_FROM_START ? mHeader : mFooter;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mPulling) mPulling = startsPull(ev);
                if (mPulling) {
                    float distance = Math.max(0f, pullDistance(ev));
                    String label = distance >= mBarHeight ? "松开刷新" : mMode == Mode.PULL_FROM_START ? "下拉刷新" : "上拉加载更多";
                    showBar(bar, label, (int) distance);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullDistance(ev) >= mBarHeight) setRefreshing(true);
                    else bar.setVisibility(GONE);
                }
                return true;
        }
        return false;
    }
}
