/*
 * Lets the user pick a region from the local city database, one level at a time, either as a
 * single pick or as a drill-down chain. A screen opened with a level extra lists that level's
 * cities. One opened with a CityNodeEvent lists the children of that node's city. In single-pick
 * mode a tap posts a CityLocEvent and closes the screen. In chain mode each tap wraps the city in
 * a new CityNodeEvent linked to the previous node, then either opens another instance for its
 * children or, at a leaf, posts the finished chain and a CloseEvent that closes every stacked
 * instance still registered.
 */
package com.fenrolor.wishplus.persion;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ww.adapter.AddressCityAdapter;
import com.ww.bean.CityBean;
import com.ww.bean.event.CityLocEvent;
import com.ww.bean.event.CityNodeEvent;
import com.ww.bean.event.CloseEvent;
import com.ww.db.DaoUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 选择城市画面。<br/>
 */
public class AddressCitySelectedActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private String level;
    private CityNodeEvent cityNodeEvent;
    private boolean isNext;

    private ListView listView;
    private AddressCityAdapter mAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_address_selected;
    }

    @Override
    protected void initView() {
        // Registered before the extras check, so even a screen that finishes at once stays
        // registered until onDestroy unregisters it.
        EventBus.getDefault().register(this);
        level = getIntent().getStringExtra("level");
        cityNodeEvent = (CityNodeEvent) getIntent().getSerializableExtra("CityNodeEvent");
        // With neither extra there is nothing to list, and finishing here also means the listView
        // field is never set or used.
        if (TextUtils.isEmpty(level) && cityNodeEvent == null) {
            finish();
        } else {
            isNext = getIntent().getBooleanExtra("next", false);
            listView = findView(R.id.listView);
        }
    }

    @Override
    protected void initListener() {
        setTitle("选择地区");
        setBtnBack((Button) setTitleLeftBtn(0, this, 0, 0));

        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        mAdapter = new AddressCityAdapter(this);
        listView.setAdapter(mAdapter);

        List<CityBean> cityBeans;
        // A level extra takes precedence; otherwise cityNodeEvent is non-null, since initView
        // would have finished the screen.
        if (!TextUtils.isEmpty(level)) {
            cityBeans = DaoUtils.getCitys(db.getSqliteHelperInstance().getReadableDatabase(), level);
        } else {
            cityBeans = DaoUtils.getChildCitys(db.getSqliteHelperInstance().getReadableDatabase(), cityNodeEvent.getCityBean().getId());
        }
        mAdapter.addList(cityBeans);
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CityBean cityBean = mAdapter.getItem(position);
        if (!isNext) {
            EventBus.getDefault().post(new CityLocEvent(cityBean));
            finish();
        } else {
            CityNodeEvent temp;
            // The first pick starts a chain with no previous node and later picks link back, so
            // picking a province, then a city, then a district ends as district -> city ->
            // province.
            if (cityNodeEvent == null) {
                temp = new CityNodeEvent();
                temp.setCityBean(cityBean);
            } else {
                temp = new CityNodeEvent();
                temp.setCityBean(cityBean);
                temp.setPrevious(cityNodeEvent);
            }

            if (hasChildCities(cityBean)) {
                // The child screen gets no level extra, so its initData lists the children of this
                // node's city, and it stays in chain mode.
                Intent intent = new Intent(this, AddressCitySelectedActivity.class);
                intent.putExtra("next", true);
                intent.putExtra("CityNodeEvent", temp);
                startActivity(intent);
            } else {
                EventBus.getDefault().post(temp);
                // Every open instance of this screen, including those lower in the stack, finishes
                // on this event through onEventMainThread.
                EventBus.getDefault().post(new CloseEvent("AddressCitySelectedActivity"));
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each posted CloseEvent; only the action naming
     * this screen closes it.
     */
    public void onEventMainThread(CloseEvent action) {
        if ("AddressCitySelectedActivity".equals(action.action)) {
            finish();
        }
    }

    /**
     * The result decides between opening a deeper level and ending the chain, based on whether
     * DaoUtils.isCityData finds data for this city's id.
     */
    private boolean hasChildCities(CityBean bean) {
        SQLiteDatabase sd = db.getSqliteHelperInstance().getReadableDatabase();
        return DaoUtils.isCityData(sd, bean.getId());
    }

}
