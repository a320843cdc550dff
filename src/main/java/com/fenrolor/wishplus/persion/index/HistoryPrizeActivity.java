/*
 * Shows the user's past prize packages in a pull-to-refresh list and opens a package's detail
 * screen when a row is tapped. initData builds the adapter and a CallBack, which binds itself to
 * the list and the adapter, then puts the list into its refreshing state after a short delay to
 * fetch the first page. Pull-down reloads from the start and replaces the rows, while pull-up asks
 * for the page after the last loaded value and appends it. The empty view is kept in a field so
 * the callback can set its prompt after each update.
 */
package com.fenrolor.wishplus.persion.index;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.R;
import com.ww.adapter.PackageAdapter;
import com.ww.bean.PackageBean;
import com.ww.http.GiftPackageApi;
import com.ww.http.PageCallback;
import com.ww.util.APPUtils;

import java.util.List;

public class HistoryPrizeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshListView listView;
    private View emptyView;
    private PackageAdapter mAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_history_prize;
    }

    @Override
    protected void initView() {
        listView = findView(R.id.listView);
        // Kept as a field because CallBack.updateDatas rewrites its prompt text after each load.
        emptyView = APPUtils.getEmptyView(this);
        listView.setEmptyView(emptyView);
    }

    @Override
    protected void initListener() {
        setTitle("历史奖品包");
        listView.setOnItemClickListener(this);
        Button back= (Button) setTitleLeftBtn(0, this,0 ,0);
        setBtnBack(back);
    }

    @Override
    protected void initData() {
        mAdapter=new PackageAdapter(this);
        listView.setAdapter(mAdapter);
        // The callback attaches itself to the list view in its constructor
        new CallBack();

        // Delayed 300 ms so the list is laid out before it enters the refreshing state, which runs
        // the pull-down handler and loads the first page.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing(true);
            }
        }, 300);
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
        // Row positions from the list include its header views, so they are subtracted to index
        // the adapter; with one header, tapped position 1 becomes item 0.
        position=position-listView.getRefreshableView().getHeaderViewsCount();
        PackageBean bean=mAdapter.getItem(position);
        Intent intent=new Intent(this,PrizeDetalActivity.class);
        intent.putExtra("PackageBean",bean);
        // Tells the detail screen that this package is a past one.
        intent.putExtra("history",true);
        startActivity(intent);
    }

    class CallBack extends PageCallback<PackageBean>{
        public CallBack(){
            super(HistoryPrizeActivity.this,false,false,mAdapter,
                    "packageList", PackageBean.class);
            setCancelListener(HistoryPrizeActivity.this);
            setPullToRefreshListView(listView);
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Not appending means the loaded page replaces the current rows.
            setAppend(false);
            GiftPackageApi.get_past_package_list("","","",this);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            setAppend(true);
            // The last loaded value acts as the paging cursor, so the next page follows the rows
            // already shown.
            GiftPackageApi.get_past_package_list(getLastValue(),"","",this);
        }

        @Override
        protected void updateDatas(List<PackageBean> beans, boolean updateFirst) {
            super.updateDatas(beans, updateFirst);
            // Runs after every update, so the empty view carries this prompt whenever the list has
            // no packages.
            TextView mTextView= (TextView) findView(emptyView,R.id.textPrompt);
            mTextView.setText("奖品包正在热抽中，要让它成为历史还需耐心等待哟~");
        }
    }
}
