/*
 * Shows one ad's question, lets the user open the ad's content, and submits a typed answer to earn
 * a chance. The AdBean arrives as a serializable intent extra under "AdBean". Its runtime subclass
 * (AdPicBean, AdVodioBean or AdWebpageBean) picks both the icon set in initData and what a tap on
 * that icon opens. A successful submit raises the stored user's join count by one and closes the
 * screen.
 */
package com.fenrolor.wishplus.persion.index;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.R;
import com.fenrolor.wishplus.persion.WebViewActivity;
import com.ww.activity.ImageBrowseActivity;
import com.ww.alioss.AliOss;
import com.ww.bean.AdBean;
import com.ww.bean.AdPicBean;
import com.ww.bean.AdVodioBean;
import com.ww.bean.AdWebpageBean;
import com.ww.bean.ResponseBean;
import com.ww.bean.UserBean;
import com.ww.http.LotteryApi;
import com.ww.network.HttpCallback;
import com.ww.util.Util;

import java.util.ArrayList;

/**
 * 看广告
 */
public class SeeAdActivity extends BaseActivity {

	private Button btnSubmit;
	private EditText editAnswer;
	private TextView textQuestion;
	private ImageView imgActionType;
	/** 广告实体类 */
	private AdBean adBean;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_action_question;
	}

	@Override
	protected void initView() {
		// The extra must be an AdBean or one of its subclasses. Without it the activity finishes
		// here instead of binding its views.
		adBean = (AdBean) getIntent().getSerializableExtra("AdBean");
		if (adBean == null) {
			finish();
		} else {
			// 控件初始化
			btnSubmit = (Button) findViewById(R.id.btnSubmit);
			editAnswer = (EditText) findViewById(R.id.editAnswer);
			textQuestion = (TextView) findViewById(R.id.textQuestion);
			imgActionType = (ImageView) findViewById(R.id.imgActionType);
		}
	}

	@Override
	protected void initListener() {

		setTitle("看广告");
		setBtnBack((Button) setTitleLeftBtn(0, this, 0, 0));

		addListener(btnSubmit).addListener(imgActionType);
	}

	@Override
	protected void initData() {
		// 设置问题
		textQuestion.setText(adBean.getQuestion());
		// 设置不同的图片
		if (adBean instanceof AdPicBean) {
			// An AdBean of any other subclass matches none of these branches and keeps the
			// layout's default image.
			imgActionType.setImageResource(R.drawable.bg_action_picture);
		} else if (adBean instanceof AdVodioBean) {
			imgActionType.setImageResource(R.drawable.bg_action_video);
		} else if (adBean instanceof AdWebpageBean) {
			imgActionType.setImageResource(R.drawable.bg_action_web);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imgActionType:
			onActionType(v);
			break;
		case R.id.btnSubmit:
			onSubmit(v);
			break;
		case R.id.title_left_btn:
			onBackPressed();
			break;
		}
	}

	/** 按广告类型打开内容 */
	private void onActionType(View v) {
		// 图片类型
		if (adBean instanceof AdPicBean) {
			AdPicBean bean = (AdPicBean) adBean;
			// An image ad with an empty URL list opens nothing. Each stored URL is turned into a
			// full object URL through AliOss before the list goes to ImageBrowseActivity under
			// "urls".
			if (!Util.isEmpty(bean.getImgUrls())) {
				Intent intent = new Intent(this, ImageBrowseActivity.class);
				ArrayList<String> urls = new ArrayList<String>();
				for (String url : bean.getImgUrls()) {
					urls.add(AliOss.getObjectUrl(url));
				}
				intent.putStringArrayListExtra("urls", urls);
				startActivity(intent);
			}
		}
		// 视频类型
		else if (adBean instanceof AdVodioBean) {
			AdVodioBean bean = (AdVodioBean) adBean;
			// Video and web ads take the same path: their URL goes to WebViewActivity with the
			// fixed title "找答案".
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", bean.getUrl());
			intent.putExtra("title", "找答案");
			startActivity(intent);
		}
		// 网页类型
		else if (adBean instanceof AdWebpageBean) {
			AdWebpageBean bean = (AdWebpageBean) adBean;
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", bean.getUrl());
			intent.putExtra("title", "找答案");
			startActivity(intent);
		}
	}

	/** 提交 */
	private void onSubmit(View v) {
		hideSoftKeyBord(v);
		String answer = editAnswer.getText().toString();
		// Only emptiness is checked. The answer is sent untrimmed, and whether it is accepted
		// depends on the API response.
		if (TextUtils.isEmpty(answer)) {
			showToast("请输入问题答案");
		} else {
			// 调用网络接口
			LotteryApi.get_chance_by_a_d(adBean.getId(), answer, new HttpCallback(this, true) {
				@Override
				public void resultSuccess(ResponseBean response) {
					UserBean user = getUser_2(); // the chance earned counts in the stored user too
					// The count is read through getJoinCount, incremented, and written back as a
					// string through setJoin_count before setUser stores the user.
					user.setJoin_count(String.valueOf(user.getJoinCount() + 1));
					setUser(user);
					SeeAdActivity.this.showToast("提交成功");
					SeeAdActivity.this.finish();
				}
			});
		}
	}

}
