/*
 * Static helpers over the WX API. One sends an auth request with "snsapi_userinfo" scope; the
 * other sends a webpage message with title, description and thumbnail. Each creates the API,
 * returns after a toast if the app is not installed, and registers the app id before sending.
 */
package com.ww.shared;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ww.util.ToastUtil;
import com.ww.wwalertdialog.R;

public class ShareWX {

    public static final void ssoAuth(Context context){
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast(context,"请安装微信客户端");
            return;
        }

        api.registerApp("YOUR_WX_APP_ID");
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "com.fenrolor.wishplus.persion";
        api.sendReq(req);
    }

    /**
     * Private constructor, so the class is only used through its static methods.
     */
    private ShareWX(){}
    private static final int THUMB_SIZE = 100;

    /**
     * Always uses the launcher icon scaled to 100 by 100 pixels as the thumbnail.
     */
    public static final void share(Context context, String title, String desc, String targetUrl, int type) {
        Bitmap bmp = null;
        if (bmp == null)
            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

        if (bmp != null)
            bmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);

        share(context,bmp,title,desc,targetUrl,type);
    }

    /**
     *
     * @param type 0: 朋友圈 其他: 微信
     */
    public static final void share(Context context, Bitmap bmp, String title,
                                   String desc, String targetUrl, int type){
        final IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast(context,"请安装微信客户端");
            return;
        }

        api.registerApp("YOUR_WX_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = targetUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        // The thumbnail bitmap is converted to the bytes the message carries.
        msg.thumbData = Util.bmpToByteArray(bmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Only type 0 goes to the timeline; every other value goes to a chat session.
        if(type == 0){
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }else{
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        api.sendReq(req);
    }
    private static String buildTransaction(final String type) {
        // Gives the type followed by the current milliseconds, or only the milliseconds when type
        // is null.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


}
