/*
 * Searches shops by name, either nearby or among favourites as chosen by the "action" extra, and
 * keeps a newest-first history of up to ten keys. A location lookup starts with the screen and
 * stops at its first fix; onSearch falls back to a cached location if none has arrived. A keyboard
 * search or a tap on a history entry runs onSearch, which updates the history, swaps the history
 * view for the result list and sends one request whose Callback fills the results. Clearing the
 * field calls init, which restores the history view and cancels the pending request. History is
 * stored in an ACache in the searchCache folder and written on stop.
 */
package com.fenrolor.wishplus.persion.index;

import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.BaseApplication;
import com.fenrolor.wishplus.persion.R;
import com.ww.adapter.ABaseAdapter;
import com.ww.adapter.IViewHolder;
import com.ww.adapter.ShopItemAdapter;
import com.ww.baidu.BaiDuLocation;
import com.ww.baidu.BaiduLoc;
import com.ww.baidu.BaiduLocListener;
import com.ww.bean.CityBean;
import com.ww.bean.ResponseBean;
import com.ww.bean.ShopItemBean;
import com.ww.http.SeeShopApi;
import com.ww.network.AHttpRequestThreadBase;
import com.ww.network.HttpCallback;
import com.ww.util.ACache;
import com.ww.view.ClearEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * @Description 搜索
 *
 */
public class FindSearchActivity extends BaseActivity {
    /**
     * Either ACTION_NEAR (18) or ACTION_COLLECT (19); it picks the API called in onSearch.
     */
    private int action;
    private ClearEditText editSearch;
    private View llayHistory;
    private ListView listViewHistory;
    private ListView listViewResult;
    private View emptyView;

    public static final int ACTION_NEAR = 18;
    public static final int ACTION_COLLECT = ACTION_NEAR + 1;
    /**
     * Most history keys kept; older ones drop off the end.
     */
    public static final int MAX_NUM = 10;
    private BaiDuLocation locaton;
    private BaiduLocListener baiduLocListener;
    private BaiduLoc baiduLoc;
    private AHttpRequestThreadBase mHttpRequest;
    /**
     * Sent as a string in every search request.
     */
    public static final String LIMIT = "60";
    private ShopItemAdapter mAdapter;
    private HistoryAdapter mHistoryAdapter;
    private boolean isRequest = false;
    /**
     * Newest first; read from the cache in initData and saved back on stop.
     */
    private ArrayList<String> historyKeys;

    private ACache acache;

    @Override
    protected int getLayoutResId() {
        // The cache is opened here under the app's private files directory, so acache exists for
        // the history read and write.
        File dir = new File(getFilesDir(), "/searchCache");
        acache = ACache.get(dir);
        return R.layout.activity_find_serach;
    }

    @Override
    protected void initView() {
        // Without the extra there is nothing to search, so the screen closes and no locator is
        // created.
        action = getIntent().getIntExtra("action", -1);
        if (-1 == action) {
            finish();
            return;
        }

        // Keeps the first fix and stops the locator; onSearch restarts it while it still has none.
        baiduLocListener = new BaiduLocListener(this) {
            @Override
            public void onSuccess(BaiDuLocation arg0) {
                locaton = arg0;
                baiduLoc.stop();
            }
        };
        baiduLoc = new BaiduLoc(this);
        baiduLoc.registerLocationListener(baiduLocListener);
        baiduLoc.start();

        editSearch = (ClearEditText) findView(R.id.editSearch);
        llayHistory = findViewById(R.id.llayHistory);
        listViewHistory = (ListView) findView(R.id.listViewHistory);
        listViewResult = (ListView) findView(R.id.listViewResut);

        emptyView = findViewById(R.id.empty);
    }

    @Override
    protected void initListener() {
        Button btnBack = (Button) setTitleLeftBtn(0, this, 0, 0);
        setBtnBack(btnBack);

        // Clearing the text returns to the history view and cancels any pending search.
        editSearch.setOnClearListener(new ClearEditText.OnClearListener() {
            @Override
            public boolean onClear() {
                init();
                return false;
            }
        });
        editSearch.setOnTextChanageListener(new ClearEditText.OnTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also resets when the user deletes the last character, not just on the clear
                // button.
                if (0 == editSearch.length()) {
                    init();
                }
            }
        });
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handle = false;
                // Only the keyboard's search action is consumed; other actions go on to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    handle = true;
                    onSearch();
                }
                return handle;
            }
        });

        listViewHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Moving the cursor to the end and then searching makes a tapped entry behave like
                // a typed one.
                editSearch.setText(mHistoryAdapter.getItem(position));
                editSearch.setSelection(editSearch.length());
                onSearch();
            }
        });
    }

    @Override
    protected void initData() {
        mAdapter = new ShopItemAdapter(this);
        listViewResult.setAdapter(mAdapter);
        mHistoryAdapter = new HistoryAdapter();
        listViewHistory.setAdapter(mHistoryAdapter);
        historyKeys = getHistoryKeys();
        mHistoryAdapter.addList(historyKeys);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = false;
        // Back is consumed here so it always goes through onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            handle = true;
        } else {
            handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // History is saved every time the activity stops, once initData has read it.
        if (historyKeys != null) {
            saveHistoryKeys();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregister and stop so the locator no longer calls back into a destroyed activity. A
        // screen closed for a missing action never made one.
        if (baiduLoc != null) {
            baiduLoc.unRegisterLocationListener(baiduLocListener);
            baiduLoc.stop();
        }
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

    /**
     * Shows each history key in the text1 view of a simple one-line row.
     */
    class HistoryAdapter extends ABaseAdapter<String> {

        public HistoryAdapter() {
            super(FindSearchActivity.this, R.layout.simple_list_item_1);
        }

        @Override
        protected IViewHolder<String> getViewHolder(int position) {
            return new IViewHolder<String>() {
                TextView text;

                @Override
                public void initView() {
                    text = (TextView) findView(R.id.text1);
                }

                @Override
                public void buildData(int position, String obj) {
                    text.setText(obj);
                }
            };
        }
    }

    /**
     * Returns the screen to its idle state: history showing, no empty prompt, results emptied and
     * hidden, the guard cleared and any running request cancelled.
     */
    private void init() {
        emptyView.setVisibility(View.INVISIBLE);
        llayHistory.setVisibility(View.VISIBLE);
        listViewResult.setVisibility(View.INVISIBLE);
        mAdapter.getList().clear();
        mAdapter.notifyDataSetChanged();
        isRequest = false;
        if (mHttpRequest != null) {
            mHttpRequest.requestCancel();
        }
    }

    private void onSearch() {
        // One search at a time; isRequest is cleared by init() and when the request ends.
        if (isRequest)
            return;
        // The keyboard hides even when the key turns out empty.
        hideSoftKeyBord(editSearch);
        String key = editSearch.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            showToast("请输入商家名进行搜索");
            return;
        }

        // A repeated key moves to the front instead of appearing twice; for example, searching c
        // in [a, b, c] gives [c, a, b].
        if (historyKeys.contains(key)) {
            historyKeys.remove(key);
        }
        historyKeys.add(0, key);
        // No fix yet: this search uses the listener's cached location, and the locator starts
        // again for later ones.
        if (locaton == null) {
            locaton = baiduLocListener.getAcacheLoc();
            baiduLoc.start();
        }
        // Caps the list after the new key is added, so with ten keys a new eleventh pushes the
        // oldest out. A copy is made because subList only gives a view of the old list.
        if (historyKeys.size() > MAX_NUM) {
            historyKeys = new ArrayList<String>(historyKeys.subList(0, MAX_NUM));
        }
        mHistoryAdapter.addList(historyKeys);

        llayHistory.setVisibility(View.INVISIBLE);
        listViewResult.setVisibility(View.VISIBLE);


        isRequest = true;
        switch (action) {
            case ACTION_NEAR:{// 附近
                String lat = "";// 纬度
                String lon = "";// 经度
                String id_config_city = "";
                // City resolution for the nearby search. With no fix, only the app city's id is
                // sent. With a fix and an app city, coordinates go along only when the located
                // city matches it, and nothing is sent if the located city is unknown. With a fix
                // and no app city, only coordinates are sent.
                CityBean cb = BaseApplication.getInstance().getCityBean();
                if (locaton == null) {
                    if (cb != null) {
                        id_config_city = cb.getId();
                    }
                } else {
                    if (cb != null) {
                        CityBean localBean = BaseApplication.getInstance().getCityBean(locaton.getCity());
                        if (localBean != null) {
                            if (cb.equals(localBean)) {
                                lat = String.valueOf(locaton.getLat());
                                lon = String.valueOf(locaton.getLon());
                                id_config_city = cb.getId();
                            } else {
                                id_config_city = cb.getId();
                            }
                        }
                    } else {
                        lat = String.valueOf(locaton.getLat());
                        lon = String.valueOf(locaton.getLon());
                    }
                }

                // The returned request is kept so init can cancel it.
                mHttpRequest = SeeShopApi.get_near_list("", LIMIT, "", "", "", key, lat, lon, id_config_city, new Callback());
                break;
            }
            case ACTION_COLLECT:{// 收藏
                mHttpRequest = SeeShopApi.get_favorite_list("", LIMIT, "", "", "", key, new Callback());
                break;
            }
        }
    }

    /**
     * Trims again before writing, then stores the whole list under find_search_keys.
     */
    private void saveHistoryKeys() {
        if (historyKeys.size() > MAX_NUM) {
            historyKeys = new ArrayList<String>(historyKeys.subList(0, MAX_NUM));
        }
        acache.put("find_search_keys", historyKeys);
    }

    private ArrayList<String> getHistoryKeys() {
        // A missing entry gives an empty list, so a first launch starts with no history.
        ArrayList<String> keys = (ArrayList<String>) acache.getAsObject("find_search_keys");
        keys = keys == null ? new ArrayList<String>() : keys;
        return keys;
    }

    class Callback extends HttpCallback {

        public Callback() {
            super(FindSearchActivity.this, true);
            setCancelListener(FindSearchActivity.this);
        }

        @Override
        public void resultSuccess(ResponseBean response) {
            // The response data is a JSON object whose shopList field holds the array of shops.
            List<ShopItemBean> beans = JSONObject.parseArray(JSONObject.parseObject(response.getData()).getString("shopList"),
                    ShopItemBean.class);
            // An empty result shows the empty view with a no-results prompt.
            if (beans.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                ((TextView) findView(emptyView, R.id.textPrompt)).setText("无结果");
            }
            mAdapter.addList(beans);
        }

        @Override
        public void onEnd() {
            super.onEnd();
            // Runs after the request finishes, letting the next search go out.
            isRequest = false;
        }
    }


}
