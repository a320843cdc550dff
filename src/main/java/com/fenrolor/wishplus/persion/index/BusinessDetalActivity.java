/*
 * Shows one shop's detail page for the shop id passed in the "id" extra. initView binds the views,
 * or closes the screen when the id is empty. initListener sets up the title bar and the favourite
 * button, and initData fetches the detail through SeeShopApi. The parsed ShopDetalBean is kept in
 * detalBean, and updateDetal renders it as a shop header, a photo preview, the first branch, event
 * cards and a participant list; the cards and the list are inflated into llayActionContent. Taps
 * open the photo, branch, event and participant screens with their data as extras, and the title's
 * right button toggles the shop as a favourite through FavoriteApi.
 */
package com.fenrolor.wishplus.persion.index;

import android.content.Intent;
import android.text.TextUtils;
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
import com.ww.bean.EventBean;
import com.ww.bean.ParticipantBean;
import com.ww.bean.ResponseBean;
import com.ww.bean.ShopBean;
import com.ww.bean.ShopDetalBean;
import com.ww.bean.ShopEventTypeBean;
import com.ww.bean.ShopImgBean;
import com.ww.bean.StoreBean;
import com.ww.bean.UserBean;
import com.ww.http.FavoriteApi;
import com.ww.http.SeeShopApi;
import com.ww.network.HttpCallback;
import com.ww.util.APPUtils;
import com.ww.util.ScreenUtil;
import com.ww.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BusinessDetalActivity extends BaseActivity {
	private String id;
	private ImageView imgBusinessBanner;
	private ImageView imgViews;
	private TextView textBusinessName;
	private TextView imgNum;
	private TextView textBusinessNameByChild;
	private TextView textBusinessDesc;
	private TextView textBusinessIntro;
	private View btnPhone;
	private Button btnSeeAllBusinessChild;
	private LinearLayout llayActionContent;
	private DisplayImageOptions mOptions;
	private DisplayImageOptions headOptions;
	private Button btnCollect;
	/**
	 * Null until the detail request succeeds; updateDetal and onCollect both do nothing while it
	 * is null, and the favourite callbacks change its shop in place.
	 */
	private ShopDetalBean detalBean;
	private View lineBusiness;
	private View viewAddress;
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_business_deta;
	}

	@Override
	protected void initView() {
		// Without an id the screen closes right away, and none of the views below are bound.
		id = getIntent().getStringExtra("id");
		if (TextUtils.isEmpty(id)) {
			finish();
		} else {
			mOptions = BaseApplication.getDisplayImageOptions(R.drawable.img_normal);
			headOptions = BaseApplication.getDisplayImageOptions(R.drawable.head_noraml);
			imgBusinessBanner = (ImageView) findView(R.id.imgBusinessBanner);
			imgViews = (ImageView) findView(R.id.imgViews);
			textBusinessName = (TextView) findView(R.id.textBusinessName);
			imgNum = (TextView) findView(R.id.imgNum);
			textBusinessNameByChild = (TextView) findView(R.id.textBusinessNameByChild);
			textBusinessDesc = (TextView) findView(R.id.textBusinessDesc);
			textBusinessIntro = (TextView) findView(R.id.textBusinessIntro);
			btnPhone = findView(R.id.btnPhone);
			btnSeeAllBusinessChild = (Button) findView(R.id.btnSeeAllBusinessChild);
			llayActionContent = (LinearLayout) findView(R.id.llayActionContent);
			lineBusiness = findViewById(R.id.lineBusiness);
			viewAddress = findViewById(R.id.viewAddress);
		}
	}

	@Override
	protected void initListener() {
		setTitle("商家详情");
		setBtnBack((Button) setTitleLeftBtn(0, this, 0, 0));
		// Kept in a field so showShop can mark it selected when the shop is a favourite; the
		// activity itself is passed as its click listener.
		btnCollect = (Button) setTitleRightBtn(R.drawable.btn_title_collect_selected, this, 0, 0);
	}

	@Override
	protected void initData() {
		// On success the response's data string is parsed as JSON into a ShopDetalBean and
		// rendered at once.
		SeeShopApi.get_info(id, new HttpCallback(this, true) {
			
			@Override
			public void resultSuccess(ResponseBean response) {
				detalBean = JSONObject.parseObject(response.getData(),ShopDetalBean.class);
				updateDetal();
			}
		});
	}
	private void updateDetal(){
		if(detalBean!=null){
			// showEvents runs before showApply, so the event cards are added to llayActionContent
			// above the participant list; join_count arrives as text and is converted with
			// StringUtils.toInt.
			showShop(detalBean.getShop());
			showImages(detalBean.getImages());
			showSubList(detalBean.getStoreList());
			showEvents(detalBean.getEventList());
			showApply(detalBean.getParticipantList(), StringUtils.toInt(detalBean.getShop().getJoin_count()));
		}
	}

	private void showShop(ShopBean bean) {
		if (bean != null) {
			textBusinessName.setText(bean.getName());
			ImageLoader.getInstance().displayImage(bean.getBannerUrl(), imgBusinessBanner, mOptions);
			textBusinessIntro.setText(bean.getSummary());
			btnCollect.setSelected(bean.isFavorite());
		}
	}

	private void showImages(final List<ShopImgBean> imgs) {
		if (imgs != null && !imgs.isEmpty()) {
			// The badge shows the full number of photos while only the first one is loaded as the
			// preview; for example, 4 photos show "4" and display imgs.get(0).
			imgNum.setVisibility(View.VISIBLE);
			imgNum.setText(String.valueOf(imgs.size()));
			imgViews.setTag(imgs);
			ShopImgBean bean = imgs.get(0);
			ImageLoader.getInstance().displayImage(bean.getImgUrl(), imgViews, mOptions);
			imgViews.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(),PhotosListActivity.class);
					// Cast to ArrayList so the list goes into the intent as a Serializable extra.
					intent.putExtra("imgs", (ArrayList<ShopImgBean>) imgs);
					startActivity(intent);
				}
			});
		} else {
			// With no photos only the badge text changes; its visibility and the preview keep
			// whatever the layout sets.
			imgNum.setText("0");
		}
	}

	private void showSubList(final List<StoreBean> storeBeans) {
		// With no branches the divider and the see-all button are hidden, while the branch name,
		// address and phone views keep their layout defaults.
		if (storeBeans == null || storeBeans.isEmpty()) {
			hideSubMore();
		} else {
			// With exactly one branch the see-all button is hidden, but that branch is still
			// filled in below.
			if (storeBeans.size() <= 1) {
				hideSubMore();
			}
			StoreBean bean = storeBeans.get(0);
			textBusinessNameByChild.setText(bean.getName());
			textBusinessDesc.setText(bean.getAddressDetal());
			// The shared LocalStoreListener and CallPhoneListener get no store data when built;
			// the store bean and its phone number are left on the views' tags.
			viewAddress.setTag(bean);
			viewAddress.setOnClickListener(new LocalStoreListener());
			btnPhone.setTag(bean.getTel());
			btnPhone.setOnClickListener(new CallPhoneListener(this));
			// For example, 3 branches give "查看全部3家分店"; the whole list goes to
			// BusinessSubListActivity as the "store_list" extra it reads.
			btnSeeAllBusinessChild.setText(String.format("查看全部%d家分店", storeBeans.size()));
			btnSeeAllBusinessChild.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(),BusinessSubListActivity.class);
					intent.putExtra("store_list", (ArrayList<StoreBean>)storeBeans);
					startActivity(intent);
				}
			});
		}
	}

	private void hideSubMore() {
		lineBusiness.setVisibility(View.GONE);
		btnSeeAllBusinessChild.setVisibility(View.GONE);
	}

	private void showEvents(List<EventBean> beans) {
		if (beans == null || beans.isEmpty())
			return;
		// Short events are taken off the list one at a time, in list order, each as its own card.
		// After this loop the list, which is the one inside detalBean, holds only the events that
		// are not short.
		EventBean bean = getShortEventBean(beans);
		while (bean != null) {
			createEventShort(bean, llayActionContent);
			bean = getShortEventBean(beans);
		}
		// Long events are grouped by id_config_shop_event_type, with one card per group. The order
		// of group cards follows HashMap key order, not the server's order, and events that are
		// neither short nor long get no card.
		if(!beans.isEmpty()){
			Map<String,List<EventBean>> longEvents = new HashMap<String, List<EventBean>>();
			for(EventBean eventBean:beans){
				if(eventBean.isLong()){
					List<EventBean> longBeans = longEvents.get(eventBean.getId_config_shop_event_type());
					if(longBeans==null){
						longBeans = new ArrayList<EventBean>();
						longEvents.put(eventBean.getId_config_shop_event_type(), longBeans);
					}
					longBeans.add(eventBean);
				}
			}
			Set<String> sets = longEvents.keySet();
			for(String key:sets){
				createEventLong(longEvents.get(key), llayActionContent);
			}
		}
	}

	/**
	 * Returns the first short event and removes it from the list, or null when the list is empty
	 * or has no short event. Each call rescans from the start, so draining n short events takes
	 * n+1 scans.
	 */
	private EventBean getShortEventBean(List<EventBean> beans) {
		if (beans == null || beans.isEmpty())
			return null;
		EventBean shortBean = null;
		for (EventBean eventBean : beans) {
			if (eventBean.isShort()) {
				shortBean = eventBean;
				break;
			}
		}
		if (shortBean != null) {
			beans.remove(shortBean);
		}
		return shortBean;
	}

	private void createEventShort(final EventBean eventBean, ViewGroup viewGroup) {
		if (eventBean == null || !eventBean.isShort())
			return;
		// Inflated without a parent and then added to the container, after which
		// ScreenUtil.initScale is applied to the new view.
		View view = getLayoutInflater().inflate(R.layout.view_event_short, null);
		viewGroup.addView(view);
		ScreenUtil.initScale(view);
		TextView textLable = (TextView) findView(view, R.id.textLable);
		TextView textDesc = (TextView) findView(view, R.id.textDesc);
		TextView textSeeNum = (TextView) findView(view, R.id.textSeeNum);
		TextView textApplyNum = (TextView) findView(view, R.id.textApplyNum);
		View viewAction = findView(view, R.id.viewAction);
		ShopEventTypeBean eventTypeBean = eventBean.getEventTypeBean();
		if (eventTypeBean != null) {
			textLable.setText(eventTypeBean.getName());
			textLable.setBackgroundDrawable(APPUtils.getTypeLableDrawable(this, eventTypeBean.getColor()));
		} else {
			// Events without a type bean still get a generic label and the default label
			// background.
			textLable.setText("活动");
		}
		textDesc.setText(eventBean.getName());
		textSeeNum.setText(eventBean.getViewer_count());
		textApplyNum.setText(String.format("参与者%s人", eventBean.getJoin_count()));
		viewAction.setTag(eventBean);
		// Short cards open ActionDetal1Activity and long-event rows open ActionDetal2Activity,
		// both keyed by the event id.
		viewAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BusinessDetalActivity.this, ActionDetal1Activity.class);
				intent.putExtra("id", eventBean.getId());
				startActivity(intent);
			}
		});
	}

	private void createEventLong(final List<EventBean> beans, ViewGroup viewGroup) {
		if (beans == null || beans.isEmpty())
			return;
		// The group's first event supplies the type name and colour for the card header.
		final EventBean b = beans.get(0);
		View v = getLayoutInflater().inflate(R.layout.view_event_long, null);
		viewGroup.addView(v);
		ScreenUtil.initScale(v);
		TextView textPublic = (TextView) findView(v, R.id.textPublic);
		LinearLayout llayPublicList = (LinearLayout) findView(v, R.id.llayPublicList);
		Button btnSeeAllAction = (Button) findView(v, R.id.btnSeeAllAction);
		View viewSeeAction = findView(v, R.id.viewSeeAction);
		// At most two rows are shown, and the last row shown drops its divider. 1 event gives one
		// row, 2 give two rows, and 5 give two rows plus "查看全部5个活动", which leads to the full list.
		if (beans.size() <= 2) {
			btnSeeAllAction.setVisibility(View.GONE);
			viewSeeAction.setVisibility(View.GONE);
			if(beans.size()==1){
				createEventLongItem(beans.get(0), llayPublicList, true);
			}else{
				createEventLongItem(beans.get(0), llayPublicList, false);
				createEventLongItem(beans.get(1), llayPublicList, true);
			}
		} else {
			createEventLongItem(beans.get(0), llayPublicList, false);
			createEventLongItem(beans.get(1), llayPublicList, true);
			btnSeeAllAction.setText(String.format("查看全部%s个活动", beans.size()));
		}
		ShopEventTypeBean eventTypeBean = b.getEventTypeBean();
		if (eventTypeBean != null) {
			textPublic.setText(eventTypeBean.getName());
			textPublic.setBackgroundDrawable(APPUtils.getTypeLableDrawable(this, eventTypeBean.getColor()));
		} else {
			textPublic.setText("活动");
		}
		// Attached even when the button is hidden for groups of two or fewer.
		btnSeeAllAction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(),LongEventListActivity.class);
				intent.putExtra("event_list", (ArrayList<EventBean>)beans);
				startActivity(intent);
			}
		});
	}

	private void createEventLongItem(final EventBean eventBean, ViewGroup viewGroup, boolean bootom) {
		View v = getLayoutInflater().inflate(R.layout.item_public_num, null);
		viewGroup.addView(v);
		ScreenUtil.initScale(v);
		ImageView imgPic = (ImageView) findView(v, R.id.imgPic);
		TextView textName = (TextView) findView(v, R.id.textName);
		TextView textSeeNum = (TextView) findView(v, R.id.textSeeNum);
		TextView textApplyNum = (TextView) findView(v, R.id.textApplyNum);
		View viewLine = findView(v, R.id.viewLine);
		ImageLoader.getInstance().displayImage(eventBean.getImgUrl(), imgPic, mOptions);
		textName.setText(eventBean.getName());
		textSeeNum.setText(eventBean.getViewer_count());
		textApplyNum.setText(String.format("参与者%s人", eventBean.getJoin_count()));
		// bootom marks the last row in its list, whose divider line is hidden.
		if (bootom)
			viewLine.setVisibility(View.GONE);
		v.setTag(eventBean);
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(),ActionDetal2Activity.class);
				intent.putExtra("id", eventBean.getId());
				startActivity(intent);
			}
		});
	}

	private void showApply(List<ParticipantBean> beans, int join_count) {
		if(beans==null||beans.isEmpty())
			return;
		View v = getLayoutInflater().inflate(R.layout.view_apply_list, null);
		llayActionContent.addView(v);
		ScreenUtil.initScale(v);
		LinearLayout llayApplyList = (LinearLayout) findView(v, R.id.llayApplyList);
		Button btnSeeAllApply = (Button) findView(v, R.id.btnSeeAllApply);
		View viewLineApply = findView(v, R.id.viewLineApply);
		// The see-all button follows the shop's join_count, not how many participants came back.
		// join_count 7 shows "查看全部7名参与者"; 2 or less hides the button and its divider.
		if (join_count <= 2) {
			btnSeeAllApply.setVisibility(View.GONE);
			viewLineApply.setVisibility(View.GONE);
		} else {
			btnSeeAllApply.setText(String.format("查看全部%d名参与者", join_count));
		}
		btnSeeAllApply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(),ActorListActivity.class);
				// Reads detalBean when clicked and passes the shop id and TAG_BUSIINESS as extras.
				intent.putExtra("id", detalBean.getShop().getId());
				intent.putExtra("tag", ActorListActivity.TAG_BUSIINESS);
				startActivity(intent);
			}
		});
		// Only the final participant row gets flag true, which hides its divider.
		for (int i = 0; i < beans.size(); i++) {
			boolean flag = false;
			if (i == beans.size() - 1)
				flag = true;
			createApplayItem(beans.get(i), llayApplyList, flag);
		}
	}

	private void createApplayItem(ParticipantBean bean, ViewGroup viewGroup, boolean buttom) {
		View v = getLayoutInflater().inflate(R.layout.item_actor, null);
		viewGroup.addView(v);
		ScreenUtil.initScale(v);
		ImageView imgHead = (ImageView) findView(v, R.id.imgHead);
		TextView textNickName = (TextView) findView(v, R.id.textNickName);
		TextView textPhone = (TextView) findView(v, R.id.textPhone);
		TextView textContent = (TextView) findView(v, R.id.textContent);
		View viewLine = findView(v, R.id.viewLine);
		ImageLoader.getInstance().displayImage(bean.getImgUrl(), imgHead, headOptions);
		textNickName.setText(bean.getNick());
		textContent.setText(bean.getContent());
		// The mobile number is passed through StringUtils.formatPhone before display.
		textPhone.setText(StringUtils.formatPhone(bean.getMobile()));
		if (buttom)
			viewLine.setVisibility(View.GONE);
	}

	private void onCollect() {
		if(detalBean!=null){
			// Without a logged-in user the login screen opens and the favourite state is left
			// unchanged.
			UserBean user = getUser_2();
			if (user == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				// Toggles on the current state: a favourite is removed, and any other shop is
				// added, both calls taking "1" and the shop id. The local state changes only in
				// the success callback.
				if(detalBean.getShop().isFavorite()){
					FavoriteApi.remove("1", detalBean.getShop().getId(), new HttpCallback(this, true) {
						
						@Override
						public void resultSuccess(ResponseBean response) {
							showToast("取消成功");
							// is_favorite is kept as the string "0" or "1". showShop then redraws
							// the header, which re-selects btnCollect from isFavorite() and also
							// reloads the name, banner and intro.
							detalBean.getShop().setIs_favorite("0");
							showShop(detalBean.getShop());
						}
					});
				}else{
					FavoriteApi.doFavrite("1", detalBean.getShop().getId(), new HttpCallback(this, true) {
						
						@Override
						public void resultSuccess(ResponseBean response) {
							showToast("关注成功");
							detalBean.getShop().setIs_favorite("1");
							showShop(detalBean.getShop());
						}
					});
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_right_btn:
			onCollect();
			break;
		case R.id.title_left_btn:
			onBackPressed();
		default:
			break;
		}
	}
}
