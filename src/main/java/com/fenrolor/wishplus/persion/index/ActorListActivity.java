/*
 * Shows a paged participant list for either a shop or an event, chosen by the "tag" extra and
 * keyed by the "id" extra. Callback is a PageCallback bound to the list view and the adapter. A
 * pull-down reloads the first page, and a pull-up appends the next page using getLastValue() as
 * the cursor. initData sets the list to refreshing 300 ms after setup, which starts the first load
 * through the pull-to-refresh listener.
 */
package com.fenrolor.wishplus.persion.index;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.R;
import com.ww.adapter.ParticipantAdapter;
import com.ww.bean.ParticipantBean;
import com.ww.http.PageCallback;
import com.ww.http.SeeShopApi;
import com.ww.http.SeeShopEventApi;

/**
 * 
 * 类描述:查看活动或商家详情里的参与者列表
 */
public class ActorListActivity extends BaseActivity {
  public static final int TAG_BUSIINESS = 1;// 商家
  public static final int TAG_ACTION = 2;// 活动
  /**
   * Holds TAG_BUSIINESS or TAG_ACTION; it selects the API in both refresh handlers.
   */
  private int action;
  private String typeId;
  private ParticipantAdapter mAdapter;
  private PullToRefreshListView listView;

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_actor_list;
  }

  @Override
  protected void initView() {
    // A missing "tag" extra reads as -1, which matches neither constant, so the activity finishes.
    action = getIntent().getIntExtra("tag", -1);
    typeId = getIntent().getStringExtra("id");
    if (TextUtils.isEmpty(typeId)) {
      finish();
    } else {
      if (action != TAG_BUSIINESS && action != TAG_ACTION) {
        finish();
      } else {
        listView = (PullToRefreshListView) findView(R.id.listView);
      }
    }
  }

  @Override
  protected void initListener() {
    setBtnBack((Button) setTitleLeftBtn(0, this, 0, 0));
    setTitle("参与者列表");
  }

  @Override
  protected void initData() {
    mAdapter = new ParticipantAdapter(this);
    listView.setAdapter(mAdapter);

    // the callback attaches itself to the list view in its constructor
    new Callback();
    listView.postDelayed(new Runnable() {
      @Override
      public void run() {
        // Setting the list to refreshing shows the spinner and calls the refresh listener, which
        // makes the first pull-down request.
        listView.setRefreshing(true);
      }
    }, 300l);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
    case R.id.title_left_btn:
      this.onBackPressed();
      break;
    default:
      break;
    }
  }

  class Callback extends PageCallback<ParticipantBean> {
    public Callback() {
      // The adapter, the "participantList" key and ParticipantBean.class are handed to
      // PageCallback so it can fill mAdapter with each page.
      super(ActorListActivity.this, false, false, mAdapter, "participantList", ParticipantBean.class);
      setCancelListener(ActorListActivity.this);
      setPullToRefreshListView(listView);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
      // setAppend(false) makes this page replace the list rather than be added to it; the empty
      // arguments ask from the start.
      setAppend(false);
      // There is no default case because initView already finished the activity for any other
      // action value.
      switch(action){
      case TAG_BUSIINESS:
        SeeShopApi.get_participant_list(typeId, "", "", "", this);
        break;
      case TAG_ACTION:
        SeeShopEventApi.get_participant_list(typeId, "", "", "", this);
        break;
      }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
      // setAppend(true) adds the page after the current rows.
      setAppend(true);
      switch(action){
      case TAG_BUSIINESS:
        // getLastValue() supplies the cursor taken from the rows already loaded, so the next page
        // continues from there.
        SeeShopApi.get_participant_list(typeId, getLastValue(), "", "", this);
        break;
      case TAG_ACTION:
        SeeShopEventApi.get_participant_list(typeId, getLastValue(), "", "", this);
        break;
      }
    }
  }

}
