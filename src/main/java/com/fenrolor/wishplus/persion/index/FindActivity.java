/*
 * Runs a discovery screen with a drop-down list of title choices and two filter headers, business
 * type and action type, that share one list panel. Tapping the title slides the title list down
 * from above the screen. Tapping a header fills the shared list with that header's options and
 * slides the panel down. Both lists move through one pair of translationY animators, animaIn and
 * animaOut. Before each start these are given a new target and a fresh listener, and that listener
 * fades the matching mask view in or out with the slide. onClick dispatches every click; while a
 * drop-down is open, a click elsewhere only closes it.
 */
package com.fenrolor.wishplus.persion.index;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.R;
import com.ww.util.BaseAdaperUtils;
import com.ww.util.ScreenUtil;
import com.ww.util.SimpleAnimaListener;

import java.util.List;

/**
 *
 * 发现
 *
 */
public class FindActivity extends BaseActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_find;
    }

    private ListView listView;
    /**
     * Mask behind the title list. The title open and close listeners show it and fade it in, or
     * fade it out and set it to GONE.
     */
    private View titleMark;
    private ListView mListTitle;// 导航栏
    private View llayBusinessType;
    private TextView textBusinessType;
    private TextView textActionType;
    private ImageView imgBusinessType;
    private ImageView imgActionType;

    private View llayActionType;
    private BaseAdapter businessTypeAdapter;
    private BaseAdapter actionTypeAdapter;
    /**
     * Mask behind the type panel; openTypeMark reads its visibility to tell whether the panel is
     * already showing.
     */
    private View typeMark;
    /**
     * A single list used by both filters: openBusinessType and openActionType each swap their own
     * adapter into it.
     */
    private ListView mListType;
    /**
     * Container that the type animations slide up and down.
     */
    private View typeContent;
    private TextView textTitle;

    private int titleDrawableOn = R.drawable.arrow_down_on;
    private int titleDrawableOff = R.drawable.arrow_down_off;

    /**
     * Shared by the title list and the type panel. Every caller sets the target and clears the
     * listeners before adding its own, so only the listener for the current target fades a mask.
     */
    private Animator animaIn;
    private Animator animaOut;
    /**
     * True while the title list is shown; onClick then spends the next click closing it.
     */
    private boolean isTitleOn = false;
    private String[] titles = {"附近", "线上活动", "关注"};

    private int childDrawableOn = R.drawable.chevron_down_on;
    private int childDrawableOff = R.drawable.chevron_down_off;

    private String[] actionTypes = {"全部活动类型", "排队", "预定", "买卡", "免单"};
    private String[] businessTypes = {"全部商户类型", "排队", "预定", "买卡", "免单"};

    /**
     * Open state of each filter header. At most one is true, since each toggle closes the other
     * header first and closeTypeMarks clears both.
     */
    private boolean isActionOf = false;
    private boolean isBusinessOf = false;

    private Animator.AnimatorListener typeOpenListener;
    private Animator.AnimatorListener typeCloseListener;
    private Animator.AnimatorListener titleOpenListener;
    private Animator.AnimatorListener titleCloseListener;

    @Override
    protected void initView() {
        listView = (ListView) findView(R.id.listView);
        titleMark = findViewById(R.id.flayMarkTitle);
        mListTitle = (ListView) findView(R.id.listViewTitle);
        mListTitle.setAdapter(new TitleItemAdapter(FindActivity.this, android.R.layout.simple_list_item_1, titles));
        mListTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen entry becomes the title text, then the list slides away.
                String name = titles[position];
                textTitle.setText(name);
                offTitle();
            }
        });

        llayBusinessType = findViewById(R.id.llayBusinessType);
        llayActionType = findViewById(R.id.llayActionType);
        textBusinessType = (TextView) findView(R.id.textBusinessType);
        textActionType = (TextView) findView(R.id.textActionType);
        imgBusinessType = (ImageView) findView(R.id.imgBusinessType);
        imgActionType = (ImageView) findView(R.id.imgActionType);

        typeMark = findViewById(R.id.flayMarkList);
        mListType = (ListView) findView(R.id.listViewType);

        typeContent = findViewById(R.id.flayTypeContent);

        // Built once; the shared list gets one or the other each time a header opens.
        businessTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, businessTypes);
        actionTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, actionTypes);
    }

    @Override
    protected void initListener() {
        // setTitle returns the title text view, kept so its text and arrow drawable can change
        // later.
        textTitle = setTitle("发现");
        textTitle.setOnClickListener(this);
        // Puts the arrow in its closed state; offTitle skips the slide while animaOut is still
        // null.
        offTitle();
        setTitleLeftBtn(R.drawable.btn_title_back, this, 0, 0);

        // Each registered view sends its clicks to onClick, so a tap on either mask closes the
        // open drop-down through the checks there.
        addListener(titleMark).addListener(textTitle).addListener(llayActionType).addListener(llayBusinessType);

        addListener(typeMark);
        addListener(findViewById(R.id.llayClose));// 关闭
    }

    /**
     * 动画
     **/
    private void createAnimaIn(View tag) {
        // Starts one full screen height above the resting spot and slides down to 0 over 500 ms at
        // constant speed; with a 1920 px screen the view moves from -1920 to 0.
        animaIn = ObjectAnimator.ofFloat(tag, "translationY", -ScreenUtil.getScreenHeight(this), 0);
        animaIn.setDuration(500);
        animaIn.setInterpolator(new LinearInterpolator());
    }

    private void createAnimaOut(View tag) {
        // Mirror of animaIn: moves from 0 up to minus one screen height over 500 ms, leaving the
        // view out of sight.
        animaOut = ObjectAnimator.ofFloat(tag, "translationY", 0, -ScreenUtil.getScreenHeight(this));
        animaOut.setDuration(500);
        animaOut.setInterpolator(new LinearInterpolator());
    }

    /**
     * 获得焦点
     **/
    private void onTitle() {
        // Unlike offTitle, this uses animaIn without a null check, so initData must have built the
        // animators before the title is tapped.
        isTitleOn = true;
        textTitle.setCompoundDrawables(null, null,
                ScreenUtil.scaleBoundsDrawable(getResources().getDrawable(titleDrawableOn)), null);

        animaIn.setTarget(mListTitle);
        // Dropping the previous listener keeps a type listener from an earlier start from fading
        // typeMark during the title slide.
        List<Animator.AnimatorListener> listeners = animaIn.getListeners();
        if (listeners != null) {
            listeners.clear();
        }
        animaIn.addListener(titleOpenListener);
        animaIn.start();
    }

    /**
     * 失去焦点
     **/
    private void offTitle() {
        isTitleOn = false;
        textTitle.setCompoundDrawables(null, null,
                ScreenUtil.scaleBoundsDrawable(getResources().getDrawable(titleDrawableOff)), null);

        // animaOut is null until initData runs, and this check lets the arrow be reset before
        // that.
        if (animaOut != null) {
            animaOut.setTarget(mListTitle);
            List<Animator.AnimatorListener> listeners = animaOut.getListeners();
            if (listeners != null) {
                listeners.clear();
            }
            animaOut.addListener(titleCloseListener);
            animaOut.start();
        }
    }

    /**
     * Toggles the business filter. An open action filter is closed first, changing state only with
     * no slide. An open business filter then closes and the panel slides up; a closed one opens
     * and the panel slides down if it is not already showing.
     */
    private void onBusinessType() {
        if (isActionOf) {
            closeActionType();
        }
        if (isBusinessOf) {
            closeBusinessType();
            closeTypeMark();
        } else {
            openBusinessType();
            openTypeMark();
        }

    }

    private void onActionType() {
        // Example: with business open, tapping action clears business and finds action closed. It
        // swaps in actionTypeAdapter, and openTypeMark does nothing because typeMark is still
        // visible, so the panel stays put with new content.
        if (isBusinessOf) {
            closeBusinessType();
        }
        if (isActionOf) {
            closeActionType();
            closeTypeMark();
        } else {
            openActionType();
            openTypeMark();
        }
    }

    /**
     * Only updates state, header look and list content; the slide comes from openTypeMark.
     */
    private void openBusinessType() {
        isBusinessOf = true;
        textBusinessType.setSelected(true);
        imgBusinessType.setBackgroundResource(childDrawableOn);
        mListType.setAdapter(businessTypeAdapter);
    }

    private void closeBusinessType() {
        isBusinessOf = false;
        textBusinessType.setSelected(false);
        imgBusinessType.setBackgroundResource(childDrawableOff);
    }

    private void openActionType() {
        isActionOf = true;
        textActionType.setSelected(true);
        imgActionType.setBackgroundResource(childDrawableOn);
        mListType.setAdapter(actionTypeAdapter);
    }

    private void closeActionType() {
        isActionOf = false;
        textActionType.setSelected(false);
        imgActionType.setBackgroundResource(childDrawableOff);
    }

    private void closeTypeMark() {
        // Always slides the panel up, whatever the header flags say; closeTypeMarks relies on this
        // to hide it after clearing both.
        animaOut.setTarget(typeContent);
        List<Animator.AnimatorListener> listeners = animaOut.getListeners();
        if (listeners != null) {
            listeners.clear();
        }
        animaOut.addListener(typeCloseListener);
        animaOut.start();
    }

    private void openTypeMark() {
        // Slides in only while typeMark is GONE, meaning the panel is hidden; with the panel
        // already down, switching headers just changes the list.
        if (View.GONE == typeMark.getVisibility()) {
            animaIn.setTarget(typeContent);
            List<Animator.AnimatorListener> listeners = animaIn.getListeners();
            if (listeners != null) {
                listeners.clear();
            }
            animaIn.addListener(typeOpenListener);
            animaIn.start();
        }
    }

    private void closeTypeMarks() {
        closeActionType();
        closeBusinessType();
        closeTypeMark();
    }

    @Override
    protected void initData() {
        listView.setAdapter(BaseAdaperUtils.createAdapter(this, R.layout.item_find_business));

        // Each listener is bound to one mask; onTitle, offTitle, openTypeMark and closeTypeMark
        // pick which one runs.
        titleOpenListener = new OpenAnimaListener(titleMark);
        typeOpenListener = new OpenAnimaListener(typeMark);
        titleCloseListener = new CloseAnimaListener(titleMark);
        typeCloseListener = new CloseAnimaListener(typeMark);

        // Initial target only; every start sets its own target first.
        createAnimaIn(mListType);
        createAnimaOut(mListType);
    }

    class TitleItemAdapter extends ArrayAdapter<String> {

        public TitleItemAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        public TitleItemAdapter(Context context, int resource, int textViewResourceId, String[] objects) {
            super(context, resource, textViewResourceId, objects);
        }

        public TitleItemAdapter(Context context, int resource, int textViewResourceId) {
            super(context, resource, textViewResourceId);
        }

        public TitleItemAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }

        public TitleItemAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
        }

        public TitleItemAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a freshly inflated row is centred, made white and resized. A recycled
            // convertView already carries that styling, so the plain super call is enough.
            if (convertView == null) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.getScalePxValue(38));
                return textView;
            }
            return super.getView(position, convertView, parent);
        }
    }

    // 打开或关闭类型标记动画
    class OpenAnimaListener extends SimpleAnimaListener {
        private View tag;

        public OpenAnimaListener(View tag) {
            this.tag = tag;
        }

        /**
         * When a slide starts, the mask is made visible and faded from 0 to 1 over 300 ms, so it
         * is opaque before the 500 ms slide ends.
         */
        @Override
        public void onAnimationStart(Animator animation) {
            tag.setVisibility(View.VISIBLE);
            Animator opaca = ObjectAnimator.ofFloat(tag, "alpha", 0, 1).setDuration(300);
            opaca.addListener(new SimpleAnimaListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    tag.clearAnimation();
                }
            });
            opaca.start();
        }
    }

    /**
     * Waits 200 ms, then fades the mask from 1 to 0 over 300 ms, so the fade ends at 500 ms
     * together with the slide. It then sets the mask to GONE, the state openTypeMark checks. Only
     * onAnimationStart acts.
     */
    class CloseAnimaListener implements Animator.AnimatorListener {
        private View tag;

        public CloseAnimaListener(View tag) {
            this.tag = tag;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            Animator opaca = ObjectAnimator.ofFloat(tag, "alpha", 1, 0).setDuration(300);
            opaca.addListener(new SimpleAnimaListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    tag.clearAnimation();
                    tag.setVisibility(View.GONE);
                }
            });
            opaca.setStartDelay(200);
            opaca.start();
        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    @Override
    public void onClick(View v) {
        // While a filter is open, any click other than the two headers closes all filters and is
        // consumed, including clicks on the type mask and the close button.
        if ((isActionOf || isBusinessOf)
                && v.getId() != R.id.llayActionType && v.getId() != R.id.llayBusinessType) {
            closeTypeMarks();
            return;
        }
        // Likewise a click while the title list is shown only closes it.
        if (isTitleOn) {
            offTitle();
            return;
        }
        // Reached only with no drop-down open, or for a header tap while a filter is open.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.llayBusinessType:
                onBusinessType();
                break;
            case R.id.llayActionType:
                onActionType();
                break;
            case R.id.llayClose:
                closeTypeMarks();
                break;
            case R.id.title_left_btn:
                onBackPressed();
                break;
            case R.id.title_text:
                onTitle();
                break;
        }
    }
}
