/*
 * Shows one short shop event chosen by id. initView reads the "id" extra, initData fetches the
 * event through SeeShopEventApi.get_short_info, and showEvent appends up to three sections to
 * llayContent in a fixed order: the event card, the first store of its store list, and the
 * participant list. The parsed ShortEventDetalBean is kept so the title-bar share button can build
 * a share dialog; sharing does nothing until the data has arrived. The store and participant
 * buttons open BusinessSubListActivity and ActorListActivity. tranceBusiness forwards to the
 * shared Action2Businesstor for this activity.
 */
package com.fenrolor.wishplus.persion.index;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.BaseApplication;
import com.fenrolor.wishplus.persion.R;
import com.ww.adapter.CallPhoneListener;
import com.ww.adapter.FreeTimeAdapter;
import com.ww.adapter.LocalStoreListener;
import com.ww.bean.ParticipantBean;
import com.ww.bean.ResponseBean;
import com.ww.bean.ShortEventBean;
import com.ww.bean.ShortEventDetalBean;
import com.ww.bean.StoreBean;
import com.ww.http.SeeShopEventApi;
import com.ww.network.HttpCallback;
import com.ww.shared.ShareQQ;
import com.ww.shared.ShareWX;
import com.ww.shared.ShareWeibo;
import com.ww.util.APPUtils;
import com.ww.util.DialogUtil;
import com.ww.util.ScreenUtil;
import com.ww.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ActionDetal1Activity extends BaseActivity implements IAction2BusinessDetal {

	/**
	 * Event id taken from the "id" intent extra; it is sent with the detail request and forwarded
	 * to ActorListActivity.
	 */
	private String eventId;
	private DisplayImageOptions headOptions;
	/**
	 * Last parsed response; it stays null until the request succeeds, and onShare does nothing
	 * while it is null.
	 */
	private ShortEventDetalBean shortEventDetalBean;
	/**
	 * Container that each section view is appended to, in the order showEvent builds them.
	 */
	private LinearLayout llayContent;
	private DisplayImageOptions typeOptions;

	@Override
	public void tranceBusiness(String businessId) {
		Action2Businesstor.getDefault(this).tranceBusiness(businessId);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_action_detal_1;
	}

	@Override
	protected void initView() {
		eventId = getIntent().getStringExtra("id");
		// An empty or missing id closes the screen, leaving the image options and llayContent
		// unset.
		if (TextUtils.isEmpty(eventId)) {
			finish();
		} else {
			headOptions = BaseApplication.getDisplayImageOptions(R.drawable.head_noraml);
			typeOptions = BaseApplication.getDisplayImageOptions(R.drawable.ico_type_normal);
			llayContent = (LinearLayout) findView(R.id.llayContent);
		}
	}

	@Override
	protected void initListener() {
		setTitle("活动详情");
		setBtnBack((Button) setTitleLeftBtn(0, this, 0, 0));
		// Clicks on the right title button reach onClick, where title_right_btn opens the share
		// dialog.
		setTitleRightBtn(R.drawable.btn_title_share, this, 0, 0);
	}

	@Override
	protected void initData() {
		// Only the success callback is overridden; the response data string is parsed with
		// fastjson and passed straight to showEvent.
		SeeShopEventApi.get_short_info(eventId, new HttpCallback(this, true) {

			@Override
			public void resultSuccess(ResponseBean response) {
				ShortEventDetalBean bean = JSONObject.parseObject(response.getData(), ShortEventDetalBean.class);
				showEvent(bean);
			}
		});
	}

	/**
	 * A null bean leaves the screen empty. The call order sets the visual order: event card first,
	 * then the store section, then participants. join_count arrives as a string and is converted
	 * with StringUtils.toInt.
	 */
	private void showEvent(ShortEventDetalBean bean) {
		if (bean != null) {
			shortEventDetalBean = bean;
			showShortEvent(bean.getEvent());
			showSubList(bean.getStoreList());
			showApply(bean.getParticipantList(), StringUtils.toInt(bean.getEvent().getJoin_count()));
		}
	}

	/**
	 * Chooses the card layout by the event type id string: "207" builds the view_action_type_sb
	 * card, "206" builds the free-time card with a time list, and any other value, including null,
	 * falls through to the lottery-style layout.
	 */
	private void showShortEvent(ShortEventBean bean) {
		if (bean != null) {
			String type = bean.getId_config_shop_event_type();
			if ("207".equals(type)) {
				createSbBoss(bean);
			} else if ("206".equals(type)) {
				createFree(bean);
			} else {
				createNomarl(bean);
			}
		}
	}

	/**
	 * Fills only the type image and the event name.
	 */
	private void createNomarl(ShortEventBean bean) {
		if (bean != null) {
			View v = getLayoutInflater().inflate(R.layout.view_action_type_lottery, null);
			llayContent.addView(v);
			ScreenUtil.initScale(v);

			ImageView imgType = (ImageView) findView(v, R.id.imgType);
			TextView textName = (TextView) findView(v, R.id.textName);
			textName.setText(bean.getName());
			ImageLoader.getInstance().displayImage(bean.getImgUrl(), imgType, typeOptions);
		}
	}

	/**
	 * Same as createNomarl, but also fills textDesc from the event content.
	 */
	private void createSbBoss(ShortEventBean bean) {
		if (bean != null) {
			View v = getLayoutInflater().inflate(R.layout.view_action_type_sb, null);
			llayContent.addView(v);
			ScreenUtil.initScale(v);

			ImageView imgType = (ImageView) findView(v, R.id.imgType);
			TextView textName = (TextView) findView(v, R.id.textName);
			TextView textDesc = (TextView) findView(v, R.id.textDesc);
			textName.setText(bean.getName());
			textDesc.setText(bean.getContent());
			ImageLoader.getInstance().displayImage(bean.getImgUrl(), imgType, typeOptions);
		}
	}

	private void createFree(ShortEventBean bean) {
		if (bean != null) {
			View v = getLayoutInflater().inflate(R.layout.view_action_type_free, null);
			llayContent.addView(v);
			ScreenUtil.initScale(v);

			ImageView imgType = (ImageView) findView(v, R.id.imgType);
			TextView textName = (TextView) findView(v, R.id.textName);
			TextView textDesc = (TextView) findView(v, R.id.textDesc);
			ListView listView = (ListView) findView(v, R.id.listView);
			// Here the event name goes into textDesc, while textName gets a fixed label.
			textName.setText("闲时");
			textDesc.setText(bean.getName());
			ImageLoader.getInstance().displayImage(bean.getImgUrl(), imgType, typeOptions);

			FreeTimeAdapter adapter = new FreeTimeAdapter(this);
			listView.setAdapter(adapter);
			// Time entries are added only when present, so a null list leaves the adapter empty.
			if (bean.getTime() != null) {
				adapter.addList(bean.getTime());
			}
		}
	}

	/**
	 * Nothing is added for a null or empty list. Only the first store is shown. For example, with
	 * 3 stores the button reads 查看全部3家分店 and opens BusinessSubListActivity with the whole list;
	 * with a single store the button and its divider are hidden.
	 */
	private void showSubList(final List<StoreBean> storeBeans) {
		if (storeBeans != null && !storeBeans.isEmpty()) {
			View v = getLayoutInflater().inflate(R.layout.view_business_info, null);
			llayContent.addView(v);
			ScreenUtil.initScale(v);

			TextView textBusinessNameByChild = (TextView) findView(v, R.id.textBusinessNameByChild);
			TextView textBusinessDesc = (TextView) findView(v, R.id.textBusinessDesc);
			View btnPhone = findView(v, R.id.btnPhone);
			View lineBusiness = findView(v, R.id.lineBusiness);
			View viewAddress = findView(v, R.id.viewAddress);
			Button btnSeeAllBusinessChild = (Button) findView(v, R.id.btnSeeAllBusinessChild);

			if (storeBeans.size() <= 1) {
				lineBusiness.setVisibility(View.GONE);
				btnSeeAllBusinessChild.setVisibility(View.GONE);
			}

			StoreBean bean = storeBeans.get(0);
			textBusinessNameByChild.setText(bean.getName());
			textBusinessDesc.setText(bean.getAddressDetal());
			// The StoreBean and its phone number are attached as view tags, which is the only
			// store data these click listeners are given.
			viewAddress.setTag(bean);
			viewAddress.setOnClickListener(new LocalStoreListener());
			btnPhone.setTag(bean.getTel());
			btnPhone.setOnClickListener(new CallPhoneListener(this));

			btnSeeAllBusinessChild.setText(String.format("查看全部%d家分店", storeBeans.size()));
			btnSeeAllBusinessChild.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(), BusinessSubListActivity.class);
					// The list is put into the intent under "store_list" as an ArrayList.
					intent.putExtra("store_list", (ArrayList) storeBeans);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Skipped for a null or empty list. join_count is the server's count, not the list size. For
	 * example, with join_count 5 the button reads 查看全部5名参与者; at 2 or less the button and its line
	 * are hidden.
	 */
	private void showApply(List<ParticipantBean> beans, int join_count) {
		if (beans != null && !beans.isEmpty()) {
			View v = getLayoutInflater().inflate(R.layout.view_apply_list, null);
			llayContent.addView(v);
			ScreenUtil.initScale(v);

			LinearLayout llayApplyList = (LinearLayout) findView(v, R.id.llayApplyList);
			Button btnSeeAllApply = (Button) findView(v, R.id.btnSeeAllApply);
			View viewLineApply = findView(v, R.id.viewLineApply);

			if (join_count <= 2) {
				btnSeeAllApply.setVisibility(View.GONE);
				viewLineApply.setVisibility(View.GONE);
			} else {
				btnSeeAllApply.setText(String.format("查看全部%d名参与者", join_count));
			}

			// Opens ActorListActivity with this event id and TAG_ACTION; the listener is attached
			// even when the button is hidden.
			btnSeeAllApply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(), ActorListActivity.class);
					intent.putExtra("id", eventId);
					intent.putExtra("tag", ActorListActivity.TAG_ACTION);
					startActivity(intent);
				}
			});

			// Every participant in the list is rendered, but only the last one gets buttom=true so
			// that its divider is hidden; with 3 beans, index 2 is the one flagged.
			for (int i = 0; i < beans.size(); i++) {
				boolean flag = false;
				if (i == beans.size() - 1) {
					flag = true;
				}
				createApplayItem(beans.get(i), llayApplyList, flag);
			}
		}
	}

	private void createApplayItem(final ParticipantBean bean, ViewGroup viewGroup, boolean buttom) {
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
		// The mobile number goes through StringUtils.formatPhone before it is displayed.
		textPhone.setText(StringUtils.formatPhone(bean.getMobile()));
		if (buttom) {
			viewLine.setVisibility(View.GONE);
		}
	}

	/**
	 * Lets the anonymous share listener pass the activity, because this inside that listener
	 * refers to the listener itself.
	 */
	public ActionDetal1Activity getActivity() {
		return this;
	}

	/**
	 * The title embeds the event type name, the description is the event name, and every target
	 * shares the same shareUrl. The two ShareWX callbacks differ only in their final argument, as
	 * do the two ShareQQ ones. The QR option shows the URL anchored to titleView, and the link
	 * option hands it to APPUtils.copy and confirms with a toast.
	 */
	private void onShare() {
		if (shortEventDetalBean != null) {
			final ShortEventBean shortBean = shortEventDetalBean.getEvent();
			final String title = String.format("【围猎-消费活动】%s", shortBean.getEventTypeBean().getName());
			final String desc = shortBean.getName();
			final String appUrl = shortBean.getShareUrl();
			DialogUtil.createShareDialog(this, new DialogUtil.OnShareListener() {

				@Override
				public void onWeixinFriend() {
					ShareWX.share(getActivity(), title, desc, appUrl, 0);
				}

				@Override
				public void onWeixin() {
					ShareWX.share(getActivity(), title, desc, appUrl, 1);
				}

				@Override
				public void onSina() {
					ShareWeibo.share(getActivity(), title, desc, appUrl);
				}

				@Override
				public void onQze() {
					ShareQQ.shareQQ(getActivity(), title, desc, appUrl, 2);
				}

				@Override
				public void onQr() {
					DialogUtil.showQr(titleView, appUrl);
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
			}).showAtLocation(titleView, Gravity.BOTTOM, 0, 0);
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; after that, the right title button opens sharing
		// and the left one goes back.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_right_btn:
			onShare();
			break;
		case R.id.title_left_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
