/*
 * Receives callbacks from the WeChat SDK: onCreate and onNewIntent both hand the current intent to
 * the IWXAPI, which then calls onReq or onResp on this activity. A successful SendAuth response is
 * posted on the default EventBus for its subscribers, and the activity closes without a toast.
 * Every other response shows a toast naming the outcome, then closes.
 */
package com.fenrolor.wishplus.persion.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ww.util.ToastUtil;

import de.greenrobot.event.EventBus;

public class WXEntryActivity extends  Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("---------- WXEntryActivity");
		api = WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID",true);
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent when the existing activity is
		// reused rather than recreated.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		String result = "";
		
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = "发送成功";
			//授权登录的回调交给订阅者处理
			if(resp instanceof SendAuth.Resp) {
				EventBus.getDefault().post(resp);
				finish();
				return;
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "发送取消";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "发送被拒绝";
			break;
		default:
			result = "发送返回";
			break;
		}
		
		ToastUtil.showToast(this, result);
		finish();
	}
}
