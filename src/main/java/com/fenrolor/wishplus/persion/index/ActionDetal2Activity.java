/*
 * Shows the detail page of one long-running event, whose id comes from the "id" intent extra.
 * initData requests the event with SeeShopEventApi.get_long_info and parses the reply into
 * mEventDetalBean. showLongEvent then fills the fixed header views and appends the store, time,
 * shop intro, rules and participant sections to llayContent. mEventDetalBean is the state shared
 * with onShare and onApplay, which both do nothing until a reply has been parsed. The apply button
 * leads to login when there is no user. Otherwise it copies a WeChat public-account name, or opens
 * SeeAdActivity with an ad bean built for the event's type.
 */
package com.fenrolor.wishplus.persion.index;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.BaseApplication;
import com.fenrolor.wishplus.persion.PhotosListActivity;
import com.fenrolor.wishplus.persion.R;
import com.fenrolor.wishplus.persion.login.LoginActivity;
import com.ww.adapter.CallPhoneListener;
import com.ww.adapter.LocalStoreListener;
import com.ww.bean.AdBean;
import com.ww.bean.AdPicBean;
import com.ww.bean.AdVodioBean;
import com.ww.bean.AdWebpageBean;
import com.ww.bean.LongEventBean;
import com.ww.bean.LongEventDetalBean;
import com.ww.bean.ParticipantBean;
import com.ww.bean.ResponseBean;
import com.ww.bean.ShopEventTypeBean;
import com.ww.bean.ShopImgBean;
import com.ww.bean.StoreBean;
import com.ww.bean.UserBean;
import com.ww.http.SeeShopEventApi;
import com.ww.network.HttpCallback;
import com.ww.shared.ShareQQ;
import com.ww.shared.ShareWX;
import com.ww.shared.ShareWeibo;
import com.ww.util.APPUtils;
import com.ww.util.DialogUtil;
import com.ww.util.ScreenUtil;
import com.ww.util.StringUtils;
import com.ww.wwalertdialog.WWAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * 类描述:大活动详情页面
 */
public class ActionDetal2Activity extends BaseActivity implements IAction2BusinessDetal {
  /**
   * The only code here that changes its visibility is showApplay, which makes it visible for the
   * event types that onApplay knows how to handle.
   */
  private Button btnApply;
  private ImageView imgBusinessBanner,imgViews;
  private LinearLayout llayContent;
  private TextView textBusinessName,imgNum,textLable,textName;
  private DisplayImageOptions mOptions,headOptions;
  
  /**
   * Stays null until get_long_info succeeds; onShare and onApplay check it before using any field.
   */
  private LongEventDetalBean mEventDetalBean;
  /**
   * Sent with the detail request, passed to ActorListActivity as its "id", and set as the id of
   * the ad bean built in onApplay.
   */
  private String eventId;

  @Override
  public void tranceBusiness(String businessId) {
    // Forwards the call to the object returned by Action2Businesstor.getDefault for this activity.
    Action2Businesstor.getDefault(this).tranceBusiness(businessId);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_action_deta_2;
  }

  @Override
  protected void initView() {
    // Without an id there is nothing to load, so the activity finishes and none of the view fields
    // below are assigned.
    eventId = getIntent().getStringExtra("id");
    if(TextUtils.isEmpty(eventId)){
      finish();
    }else{
      // mOptions gives the placeholder for the banner and event images; headOptions gives the
      // placeholder for participant avatars.
      mOptions = BaseApplication.getDisplayImageOptions(R.drawable.img_normal);
      headOptions = BaseApplication.getDisplayImageOptions(R.drawable.head_noraml);
      btnApply = (Button) findView(R.id.btnApply);
      llayContent = (LinearLayout) findView(R.id.llayContent);
      imgBusinessBanner = (ImageView) findView(R.id.imgBusinessBanner);
      imgViews = (ImageView) findView(R.id.imgViews);
      textBusinessName = (TextView) findView(R.id.textBusinessName);
      imgNum = (TextView) findView(R.id.imgNum);
      textLable = (TextView) findView(R.id.textLable);
      textName = (TextView) findView(R.id.textName);
    }
  }

  @Override
  protected void initListener() {
    setTitle("活动详情");
    // setTitleLeftBtn, setTitleRightBtn and addListener register this activity, so the back, share
    // and apply clicks all reach onClick below.
    setBtnBack((Button) setTitleLeftBtn(0, this, 0, 0));
    setTitleRightBtn(R.drawable.btn_title_share, this, 0, 0);
    addListener(btnApply);
  }

  @Override
  protected void initData() {
    SeeShopEventApi.get_long_info(eventId, new HttpCallback(this,true) {
      @Override
      public void resultSuccess(ResponseBean response) {
        // Only the success callback is overridden; the parsed bean replaces mEventDetalBean and
        // the whole page is built from it.
        mEventDetalBean = JSONObject.parseObject(response.getData(), LongEventDetalBean.class);
        showLongEvent();
      }
    });
  }
  
  /**
   * Each section below inflates a view and appends it to llayContent, so the order of these calls
   * is the order on screen. A failed parse, or a reply without its event, leaves the page empty.
   */
  private void showLongEvent(){ 
    if(mEventDetalBean != null && mEventDetalBean.getEvent() != null){
      showLongEventHead(mEventDetalBean.getEvent());
      showSubList(mEventDetalBean.getStoreList());
      showActionTime(mEventDetalBean.getEvent());
      showInforto(mEventDetalBean.getShop());
      showRegulation(mEventDetalBean.getEvent());
      // The participant total comes from the event's join_count string, not from the size of the
      // list returned, so the "see all" button can show more people than are listed.
      showApply(mEventDetalBean.getParticipantList(),StringUtils.toInt(mEventDetalBean.getEvent().getJoin_count()));
    } 
  }
  
  private void showLongEventHead(LongEventBean bean){
    // The header uses views that already exist in the layout, while every later section is
    // inflated and appended.
    ImageLoader.getInstance().displayImage(bean.getBannerUrl(), imgBusinessBanner, mOptions);
    textName.setText(bean.getName());
    ShopEventTypeBean eventTypeBean = bean.getEventTypeBean();
    // Without a type, the label falls back to the text "活动" and keeps its layout background.
    if(eventTypeBean != null){
      textLable.setText(eventTypeBean.getName());
      textLable.setBackgroundDrawable(APPUtils.getTypeLableDrawable(this, eventTypeBean.getColor()));
    }else{
      textLable.setText("活动");
    }
    showApplay(bean.getEventTypeBean()); 
    showImages(bean.getEvent_images());
  }
  
  private void showApplay(ShopEventTypeBean shopEventTypeBean){ 
    if(shopEventTypeBean == null){
      return ;
    } 
    // These four ids are exactly the types that onApplay branches on: 101, 102 and 103 build an ad
    // bean and 301 copies the WeChat name.
    if("101".equals(shopEventTypeBean.getId()) || "102".equals(shopEventTypeBean.getId()) || "103".equals(shopEventTypeBean.getId()) || "301".equals(shopEventTypeBean.getId())){
      btnApply.setVisibility(View.VISIBLE); 
    }
   }
  
  private void  showImages(final List<ShopImgBean> imgs){
    // With no images the count reads "0" and no click listener is attached, so tapping the image
    // opens nothing.
    if(imgs == null || imgs.isEmpty()){
      imgNum.setText("0");
    }else{
      imgNum.setVisibility(View.VISIBLE);
      imgNum.setText(String.valueOf(imgs.size()));
      imgViews.setTag(imgs);
      ShopImgBean bean = imgs.get(0);
      ImageLoader.getInstance().displayImage(bean.getImgUrl(), imgViews, mOptions);
      imgViews.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(v.getContext(), PhotosListActivity.class);
          // The cast gives putExtra a Serializable ArrayList. This requires the list from the
          // parsed bean to be an ArrayList.
          intent.putExtra("imgs", (ArrayList<ShopImgBean>) imgs);
          startActivity(intent);
        }
      });
    }
  }
  
  private void showSubList(final List<StoreBean> storeBeans){
    if(storeBeans == null || storeBeans.isEmpty()){
      return ;
    }
    View v = getLayoutInflater().inflate(R.layout.view_business_info, null);
    llayContent.addView(v);
    ScreenUtil.initScale(v);
    TextView textBusinessNameByChild = (TextView) findView(v, R.id.textBusinessNameByChild);
    TextView textBusinessDesc = (TextView) findView(v, R.id.textBusinessDesc);
    View btnPhone = (View) findView(v, R.id.btnPhone);
    View lineBusiness = (View) findView(v, R.id.lineBusiness);
    View viewAddress = (View) findView(v, R.id.viewAddress);
    Button btnSeeAllBusinessChild = (Button) findView(v, R.id.btnSeeAllBusinessChild);
    // With a single store, the divider and the "see all" button are hidden; with three stores the
    // button reads "查看全部3家分店".
    if(storeBeans.size()<=1){
      lineBusiness.setVisibility(View.GONE);
      btnSeeAllBusinessChild.setVisibility(View.GONE);
    }
    // Only the first store's name and address are shown inline; the full list goes to
    // BusinessSubListActivity.
    StoreBean bean = storeBeans.get(0);
    textBusinessNameByChild.setText(bean.getName());
    textBusinessDesc.setText(bean.getAddressDetal());
    // The store bean and its phone number are attached as tags to the views that receive the
    // shared LocalStoreListener and CallPhoneListener.
    viewAddress.setTag(bean);
    viewAddress.setOnClickListener(new LocalStoreListener());
    btnPhone.setTag(bean.getTel());
    btnPhone.setOnClickListener(new CallPhoneListener(this));
    btnSeeAllBusinessChild.setText(String.format("查看全部%d家分店", storeBeans.size()));
    btnSeeAllBusinessChild.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(v.getContext(), BusinessSubListActivity.class);
        intent.putExtra("store_list", (ArrayList<StoreBean>) storeBeans);
        startActivity(intent);
      }
    });
  }
  
  private void showActionTime(LongEventBean bean) {
    if(bean == null){
      return ;
    }
    
    View v = getLayoutInflater().inflate(R.layout.view_event_long_action_time, null);
    llayContent.addView(v);
    ScreenUtil.initScale(v);
    TextView textStartTime = (TextView) findView(v, R.id.textStartTime);
    TextView textEndTime = (TextView) findView(v, R.id.textEndTime);
    
    textStartTime.setText(formatDate(bean.getDt_start()));
    textEndTime.setText(formatDate(bean.getDt_end()));
    
  }
  
  @SuppressLint("SimpleDateFormat")
  private CharSequence formatDate(String created){
    // The comma in the pattern is a marker. It is replaced by "</font>" so that only the part up
    // to "年" falls inside the grey font tag, and the month, day and time keep the default colour.
    SimpleDateFormat format = new SimpleDateFormat("yyyy年,MM月dd日 HH:mm");
    CharSequence sequence="";
    try{
      // The Date(long) constructor takes milliseconds, so StringUtils.formatDateByLinuxToLong must
      // turn the string into epoch milliseconds.
      Date date = new Date(StringUtils.formatDateByLinuxToLong(created));
      String dateStr =  format.format(date).replace(",", "</font>"); 
      sequence = Html.fromHtml(String.format("%1$s%2$s", "<font color='#9e9e9e'>",dateStr)); 
    }catch(Exception e){}
    return sequence;
  }
  
  /**
   * 动态显示商家简介
   */
  private void showInforto(JSONObject shop) {
    String summary = "";
    String shopName = "";
    // If shop is null, the call throws and is caught, so the header name and the intro text stay
    // empty while the section is still added.
    try {
      summary = shop.getString("summary");
      shopName = shop.getString("shop_name");
    } catch (Exception e) {
    }
    textBusinessName.setText(shopName);
    View v = getLayoutInflater().inflate(R.layout.view_business_intro, null);
    llayContent.addView(v);
    ScreenUtil.initScale(v);
    TextView textViewTitle = (TextView) findView(v, R.id.textViewTitle);
    TextView textBusinessIntro = (TextView) findView(v, R.id.textBusinessIntro);
    textViewTitle.setText("商家简介");
    textBusinessIntro.setText(summary);
  }
  
  /**
   * 动态显示抽奖规则
   * @param bean
   */
  private void showRegulation(LongEventBean bean) {
    if(bean == null){
      return;
    }
    // This reuses the shop-intro layout and changes only its title and body text.
    View v = getLayoutInflater().inflate(R.layout.view_business_intro, null);
    llayContent.addView(v);
    ScreenUtil.initScale(v);
    TextView textViewTitle = (TextView) findView(v, R.id.textViewTitle);
    TextView textBusinessIntro = (TextView) findView(v, R.id.textBusinessIntro);
    textViewTitle.setText("抽奖细则");
    textBusinessIntro.setText(bean.getSummary());
  }
  
  
  private void showApply(List<ParticipantBean> beans, int join_count) {
    if (beans == null || beans.isEmpty()) {
      return;
    }
    View v = getLayoutInflater().inflate(R.layout.view_apply_list, null);
    llayContent.addView(v);
    ScreenUtil.initScale(v);
    LinearLayout llayApplyList = (LinearLayout) findView(v, R.id.llayApplyList);
    Button btnSeeAllApply = (Button) findView(v, R.id.btnSeeAllApply);
    View viewLineApply = (View) findView(v, R.id.viewLineApply);
    // With a join count of two or less, the "see all" button and its line are hidden. With 5 the
    // button reads "查看全部5名参与者". The listener is attached either way.
    if (join_count <= 2) {
      btnSeeAllApply.setVisibility(View.GONE);
      viewLineApply.setVisibility(View.GONE);
    } else {
      btnSeeAllApply.setText(String.format("查看全部%d名参与者", join_count));
    }
    btnSeeAllApply.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(v.getContext(), ActorListActivity.class);
        intent.putExtra("id", eventId);
        intent.putExtra("tag", ActorListActivity.TAG_ACTION);
        startActivity(intent);
      }
    });
    // Only the last item gets flag true, which hides its divider so the list does not end with a
    // line.
    for (int i = 0; i < beans.size(); i++) {
      boolean flag = false;
      if (i == beans.size() - 1) {
        flag = true;
      }
      createApplayItem(beans.get(i), llayApplyList, flag);
    }

  }
  
  /**
   * When buttom is true, the item's bottom divider is hidden.
   */
  private void createApplayItem(ParticipantBean bean, ViewGroup viewGroup, boolean buttom) {
    View v = getLayoutInflater().inflate(R.layout.item_actor, null);
    viewGroup.addView(v);
    ScreenUtil.initScale(v);
    ImageView imgHead = (ImageView) findView(v, R.id.imgHead);
    TextView textNickName = (TextView) findView(v, R.id.textNickName);
    TextView textPhone = (TextView) findView(v, R.id.textPhone);
    TextView textContent = (TextView) findView(v, R.id.textContent);
    View viewLine = (View) findView(v, R.id.viewLine);
    ImageLoader.getInstance().displayImage(bean.getImgUrl(), imgHead, headOptions);
    textNickName.setText(bean.getNick());
    textContent.setText(bean.getContent());
    textPhone.setText(StringUtils.formatPhone(bean.getMobile()));
    if (buttom) {
      viewLine.setVisibility(View.GONE);
    }
  }
  @Override
  public void onClick(View v) {
    // The base class handles the click first, then the view id chooses the action.
    super.onClick(v);
    switch(v.getId()){
    case R.id.btnApply:
      onApplay();
      break;
    case R.id.title_right_btn:
      onShare();
      break;
    case R.id.title_left_btn:
      onBackPressed();
      break;
    }
  }
  /**
   * Lets the anonymous share listener pass the activity, since inside it "this" is the listener.
   */
  public ActionDetal2Activity getActivity(){
    return this;
  }
  
  /**
   * 分享
   */
  private void onShare() {

    // Before the detail reply has been parsed, tapping share does nothing.
    if(mEventDetalBean != null && mEventDetalBean.getEvent() != null){
      LongEventBean longBean = mEventDetalBean.getEvent();
      String shopName="";
      try{
        shopName = mEventDetalBean.getShop().getString("shop_name");
      }catch(Exception e){}
      // The null check covers a missing "shop_name" key; a null shop object is caught above and
      // leaves the name empty.
      final String title = String.format("【围猎-推广活动】%s", shopName == null ? "" : shopName);
      final String desc = longBean.getName(); 
      final String appUrl = longBean.getShareUrl();
      
      DialogUtil.createShareDialog(this, new DialogUtil.OnShareListener() {
        @Override
        public void onSina() {
          ShareWeibo.share(getActivity(), title, desc, appUrl);
        }
        @Override
        public void onQze() {
          ShareQQ.shareQQ(getActivity(), title, desc, appUrl, 2);
        }
        @Override
        public void onWeixinFriend() {
          ShareWX.share(getActivity(), title, desc, appUrl, 0);
        }
        @Override
        public void onWeixin() {
          ShareWX.share(getActivity(), title, desc, appUrl, 1);
        }
        
        @Override
        public void onQr() {
          DialogUtil.showQr(imgBusinessBanner, appUrl);
        }
        
        @Override
        public void onQq() {
          ShareQQ.shareQQ(getActivity(), title, desc, appUrl, 1);
        }
        
        @Override
        public void onLink() {
          APPUtils.copy(getActivity(), appUrl);
          showToast("复制成功");
        }
      }).showAtLocation(imgBusinessBanner, Gravity.BOTTOM, 0, 0);
    } 
  }
  
  /**
   * 申请活动
   */
  private void onApplay() {
    // A null user opens LoginActivity. Nothing is applied after login, so the user has to tap
    // apply again.
    UserBean user = getUser_2();
    if (user == null) {
      Intent intent = new Intent(this, LoginActivity.class);
      startActivity(intent);
    }else{
      //申请或购买
      if(mEventDetalBean != null){
        LongEventBean eventBean = mEventDetalBean.getEvent();
        if(eventBean == null || eventBean.getEventTypeBean()==null){
          return;
        }
        ShopEventTypeBean typeBean = eventBean.getEventTypeBean();
        // For type 301, no request or screen follows: the name is copied to the clipboard and a
        // dialog tells the user to go to WeChat.
        if("301".equals(typeBean.getId())){//微信
          copy(eventBean.getWechat_public_name());
          new WWAlertDialog.Builder(this)
          .setMessage("该商家的微信公众号名字已成功复制至剪贴版,请前往微信关注并参与活动吧!")
          .setPositiveButton("好的",null)
          .show();
        }else{
          // An id outside 101, 102 and 103 leaves adBean null, and the tap does nothing.
          AdBean adBean = null;
          if("101".equals(typeBean.getId())){//图片
            AdPicBean bean = new AdPicBean();
            bean.setImgUrls(eventBean.getAd_images());
            adBean =bean;
          }else if("102".equals(typeBean.getId())){//视频
            AdVodioBean bean = new AdVodioBean();
            bean.setUrl(eventBean.getResource());
            adBean =bean;
          }else if("103".equals(typeBean.getId())){//网页
            AdWebpageBean bean = new AdWebpageBean();
            bean.setUrl(eventBean.getResource());
            adBean =bean;
          }
          if(adBean != null){
            // SeeAdActivity receives the event id and the event's question along with the pictures
            // or resource URL.
            adBean.setId(eventId);
            adBean.setQuestion(eventBean.getQuestion());
            Intent intent = new Intent(this, SeeAdActivity.class);
            intent.putExtra("AdBean", adBean);
            startActivity(intent);
          }
        }
      }
    }
  }
  /**
   * 复制
   * @param content
   */
  private void copy(String content){
    APPUtils.copy(this, content);
  }
  
}
