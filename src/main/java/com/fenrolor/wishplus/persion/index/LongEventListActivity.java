/*
 * Lists the events handed over in the launching intent, with a blank spacer above the first row.
 * initView reads the list and closes the screen when it is absent. Otherwise it adds the header,
 * and initData later fills a new adapter with the whole list at once, with no paging or network
 * call.
 */
package com.fenrolor.wishplus.persion.index;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.R;
import com.ww.adapter.LongEventAdapter;
import com.ww.bean.EventBean;
import com.ww.util.ScreenUtil;

import java.util.List;

public class LongEventListActivity extends BaseActivity {
    private List<EventBean> eventBeans;
    private ListView listView;
    private LongEventAdapter mAdapter;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_long_event_list;
    }

    @Override
    protected void initView() {
        // Unchecked cast, so the sender must put a serializable list of EventBean under
        // "event_list".
        eventBeans= (List<EventBean>) getIntent().getSerializableExtra("event_list");
        if (eventBeans==null)
            finish();
        else {
            listView = findView(R.id.listView);
            // The header is added here, before initData sets the adapter, because older ListView
            // versions reject a header added after the adapter.
            listView.addHeaderView(getHeadView());
        }
    }

    private View getHeadView() {
        View view=new View(this);
        // The header is a blank spacer: full width, and 92 scaled to the screen in height.
        AbsListView.LayoutParams params=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtil.getScalePxValue(92));
        view.setLayoutParams(params);
        return view;
    }
    @Override
    protected void initListener() {
        setTitle("活动列表");
        Button back= (Button) setTitleLeftBtn(0, this,0 ,0);
        setBtnBack(back);
    }

    @Override
    protected void initData() {
        mAdapter=new LongEventAdapter(this);
        listView.setAdapter(mAdapter);
        mAdapter.addList(eventBeans);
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
