// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): acts as Weibo with the user posting; the answer (success) returns to the calling activity's onNewIntent.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.constant.WBConstants;

public class WeiboShareSDK {

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean sendRequest(final Activity activity, final BaseRequest request) {
                if (!(request instanceof SendMultiMessageToWeiboRequest)) return false;
                // Unlike the real SDK, which hands the request to the Weibo app, this never opens
                // Weibo: it ignores the message content and sends a success answer straight back
                // to the calling activity.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, activity.getClass());
                        intent.putExtra("wb_errcode", WBConstants.ErrorCode.ERR_OK);
                        intent.putExtra("wb_transaction", request.transaction);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        activity.startActivity(intent);
                    }
                });
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra("wb_errcode")) return false;
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra("wb_errcode", WBConstants.ErrorCode.ERR_FAIL);
                response.transaction = intent.getStringExtra("wb_transaction");
                handler.onResponse(response);
                return true;
            }
        };
    }
}
