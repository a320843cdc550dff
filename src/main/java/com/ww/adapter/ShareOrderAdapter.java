/*
 * Shows shared-order posts in a list, each row with an avatar, nickname, relative time, text and a
 * grid of images. Tapping a grid image opens ImageBrowseActivity at that image. Each row holder
 * owns a nested ABaseAdapter<String> for its GridView, and the inner holder stores its position
 * and the inner list as view tags. One shared browListener reads those tags back on click. Grid
 * images go through AliOss.getObjectUrl, while the avatar URL from getOssImgUrl is shown as given.
 */
package com.ww.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrolor.wishplus.persion.BaseApplication;
import com.fenrolor.wishplus.persion.R;
import com.ww.activity.ImageBrowseActivity;
import com.ww.alioss.AliOss;
import com.ww.bean.ShareOrderBean;
import com.ww.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareOrderAdapter extends ABaseAdapter<ShareOrderBean> {

	/**
	 * One listener instance serves every grid image; it depends on the text1 (position) and text2
	 * (key list) tags that the inner buildData sets.
	 */
	private OnClickListener browListener = new OnClickListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag(R.id.text1);
			List<String> lists = (List<String>) v.getTag(R.id.text2);
			// Each stored key is resolved to a full URL for the browser; for example, tapping the
			// second image of a two-image post sends both URLs with index 1.
			ArrayList<String> urls = new ArrayList<String>();
			for (String url : lists) {
				urls.add(AliOss.getObjectUrl(url));
			}
			Intent intent = new Intent(v.getContext(), ImageBrowseActivity.class);
			intent.putStringArrayListExtra("urls", urls);
			intent.putExtra("index", position);
			v.getContext().startActivity(intent);
		}
	};

	/**
	 * options is used for the grid images and headOptions for the avatar, each built from a
	 * different drawable.
	 */
	private DisplayImageOptions options = BaseApplication.getDisplayImageOptions(R.drawable.img_normal);
	private DisplayImageOptions headOptions = BaseApplication.getDisplayImageOptions(R.drawable.head_noraml);

	public ShareOrderAdapter(Context context) {
		super(context, R.layout.item_bask_order);
	}

	@Override
	protected IViewHolder<ShareOrderBean> getViewHolder(int position) {
		return new IViewHolder<ShareOrderBean>() {

			ImageView imgHead;
			TextView textNickName;
			TextView textTime;
			TextView textContent;
			GridView noScrollGridView;
			ABaseAdapter<String> imgAdapter;

			@Override
			public void initView() {
				imgHead = (ImageView) findView(R.id.imgHead);
				textNickName = (TextView) findView(R.id.textNickName);
				textTime = (TextView) findView(R.id.textTime);
				textContent = (TextView) findView(R.id.textContent);
				noScrollGridView = (GridView) findView(R.id.noScrollGridView);
				// Built once per row holder, so each row view keeps its own inner adapter bound to
				// its own GridView.
				imgAdapter = new ABaseAdapter<String>(ShareOrderAdapter.this.getContext(), R.layout.view_sq_imageview) {
					@Override
					protected IViewHolder<String> getViewHolder(int position) {
						return new IViewHolder<String>() {

							ImageView img;

							@Override
							public void initView() {
								img = (ImageView) findView(R.id.squareImageView);
								img.setOnClickListener(browListener);
							}

							@Override
							public void buildData(int position, String obj) {
								ImageLoader.getInstance().displayImage(AliOss.getObjectUrl(obj), img, options);
								img.setTag(R.id.text1, position);
								// The text2 tag holds the inner adapter's whole list, so a tap
								// opens all of the post's images rather than only this one.
								img.setTag(R.id.text2, getList());
							}
						};
					}
				};
				noScrollGridView.setAdapter(imgAdapter);
			}

			@SuppressWarnings("deprecation")
			@Override
			public void buildData(int position, ShareOrderBean obj) {
				imgAdapter.addList(obj.getImages());
				ImageLoader.getInstance().displayImage(obj.getOssImgUrl(), imgHead, headOptions);
				textNickName.setText(obj.getNick());
				// The created value passes through phpToJavaTime, then formatDate with mode 1,
				// then friendTime, in that order.
				textTime.setText(StringUtils.friendTime(StringUtils.formatDate(
						StringUtils.phpToJavaTime(obj.getCreated()), 1)));
				textContent.setText(obj.getContent());
			}
		};
	}
}
