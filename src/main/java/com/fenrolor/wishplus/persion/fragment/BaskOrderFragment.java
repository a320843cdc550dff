/*
 * Shows the share-order list with pull-down refresh and pull-up paging through an inner
 * PageCallback bound to the list adapter. The right title button opens login, shows a notice, or
 * opens the publish screen, depending on the current user. Newly published orders arrive as
 * EventBus events and are inserted at the top of the list. Guide callbacks from MainActivity hide
 * and restore the order menu and share button.
 */
package com.fenrolor.wishplus.persion.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrolor.wishplus.persion.IGuideListener;
import com.fenrolor.wishplus.persion.R;
import com.fenrolor.wishplus.persion.login.LoginActivity;
import com.ww.adapter.ShareOrderAdapter;
import com.ww.bean.ShareOrderBean;
import com.ww.bean.UserBean;
import com.ww.http.PageCallback;
import com.ww.http.ShareApi;

import de.greenrobot.event.EventBus;

public class BaskOrderFragment extends BaseFragment implements IGuideListener{

  private PullToRefreshListView listView;
  private Button btnShare;
  private ShareOrderAdapter mAdapter;

  @Override
  protected int getLayoutResId(){
    // Registration happens here because onCreateView calls this first; the matching unregister is
    // in onDestroy.
    EventBus.getDefault().register(this);
    return R.layout.fragment_bask_order;
  }

  @Override
  protected void initView(){
    listView=findView(R.id.listView);

    // After 300 ms MainActivity is asked to show the share guide, passing this fragment as the
    // IGuideListener that receives showGuide and hideGuide.
    listView.postDelayed(new Runnable(){
      @Override
      public void run(){
        mActivity.showShareGuide(BaskOrderFragment.this);
      }
    },300);
  }

  @Override
  protected void initListener(){
    // Zeros mean no icon and no resizing; passing this routes the click to onClick through the
    // title_right_btn case.
    Button btn=(Button) setTitleRightBtn(0,this,0,0);
    btn.setText(getString(R.string.title_text_meshare));

    // Kept so the guide callbacks can hide and restore the button.
    btnShare=btn;
    setTitle("晒单");

  }

  @Override
  protected void initData(){
    mAdapter=new ShareOrderAdapter(getActivity());
    listView.setAdapter(mAdapter);
    // the callback attaches itself to the list view as its refresh listener
    new Callback();
    // Putting the list into the refreshing state after 300 ms starts the first load through the
    // pull-down listener.
    listView.postDelayed(new Runnable(){
      @Override
      public void run(){
        listView.setRefreshing(true);
      }
    },300);
  }

  @Override
  public void onClick(View v){
    super.onClick(v);
    switch (v.getId())
    {
      case R.id.title_right_btn:
        onShareOrder();

        break;

      default:
        break;
    }
  }

  /**
   * No user leads to login; a user who cannot share gets a notice; otherwise the publish screen
   * opens.
   */
  private void onShareOrder(){
    UserBean user=getUser();
    if(user == null){
      Intent intent=new Intent(getActivity(),LoginActivity.class);
      startActivity(intent);
    } else if(!user.isShareOrder()){
      showToast("很抱歉，中奖了，才能晒，赶快去抽奖吧!");
    } else{
      Intent intent=new Intent(getActivity(),PublishShareOrderActivity.class);
      startActivity(intent);
    }
  }

  /**
   * Called by EventBus on the main thread for each posted ShareOrderBean, so the adapter is
   * changed on the UI thread.
   */
  public void onEventMainThread(ShareOrderBean bean){
    mAdapter.addFristItem(bean);
  }

  @Override
  public void showGuide(){
    mActivity.getmOrderMenu().setVisibility(View.INVISIBLE);
    btnShare.setVisibility(View.INVISIBLE);

  }

  @Override
  public void hideGuide(){
    mActivity.getmOrderMenu().setVisibility(View.VISIBLE);
    btnShare.setVisibility(View.VISIBLE);
  }

  @Override
  public void onDestroy(){
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * The adapter and the "shareList" key are passed to PageCallback. Pull-down clears the list
   * (append false) and requests with an empty first argument. Pull-up appends and passes
   * getLastValue() so the next page continues after the last loaded item.
   */
  class Callback extends PageCallback<ShareOrderBean> {

    public Callback(){
      super(mActivity, false,false, mAdapter, "shareList", ShareOrderBean.class);
      setCancelListener(BaskOrderFragment.this);
      setPullToRefreshListView(listView);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView){
      setAppend(false);
      ShareApi.get_list("","","",this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView){
      setAppend(true);
      ShareApi.get_list(getLastValue(),"","",this);
    }

  }

}
