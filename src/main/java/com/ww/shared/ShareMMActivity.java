/*
 * An Activity that shares a product or promotion as a WX webpage card with a thumbnail, and also
 * receives WX auth callbacks. onCreate first passes the launching intent to the WX API with this
 * class as handler. If no auth callback arrived, it reads the share extras and sends the card.
 * Share types "1" and "2" choose the chat or the timeline scene; any other type ends with result
 * code 2 and an "error" message. For the thumbnail, shareImgToMM reads the image from the image
 * loader's disk cache, while dowanloadBitmap loads it through ImageLoader and hands it to
 * shareImgToWeiXin. An auth response is posted on the default EventBus and then the activity
 * finishes.
 */
package com.ww.shared;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 微信分享
 */
public class ShareMMActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate. The share methods use it to send requests.
     */
    private IWXAPI api;
    private String imgPath = "";
    /**
     * Overwritten from the "sharetype" extra. A missing extra makes it null, which leads to the
     * error branch in onCreate.
     */
    private String shareType = "1";
    /**
     * Carries the "error" message returned with result code 2. It must exist before any failure
     * path writes to it.
     */
    private Intent returnIntent;
    private String imgUrl;
    /**
     * True means the image comes from "img_url" and the title from "content". False means
     * "imgpath" and a title built from the product fields.
     */
    private boolean shareSpread;
    private String productName = "";
    private String productPriceTitle = "";
    private String productPrice = "";
    private String content;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // Any auth callback runs onReq or onResp during this call, which sets isAuth before the
        // check below.
        api.handleIntent(getIntent(), this);
        // Auth round trips skip the share completely.
        if (!isAuth) {
            if (getIntent() != null) {
                shareSpread = getIntent().getBooleanExtra("share_spread", false);
                imgPath = getIntent().getStringExtra("imgpath");
                shareType = getIntent().getStringExtra("sharetype");
                imgUrl = getIntent().getStringExtra("img_url");
                content = getIntent().getStringExtra("content");
            }
            returnIntent = new Intent();
            // The product fields are read only for valid share types.
            if ("1".equals(shareType) || "2".equals(shareType)) {
                if (getIntent() != null) {
                    productName = getIntent().getStringExtra("productname");
                    productPriceTitle = getIntent().getStringExtra("productpricetitle");
                    productPrice = getIntent().getStringExtra("productprice");
                }
                if (shareSpread) {
                    shareImgToMM(imgUrl, shareType);
                } else {
                    Log.w("share ", "shareType " + shareType + "  url " + imgPath + " ct " + content +
                            "  Nam " + productName + "  " + productPriceTitle + "  " + productPrice);
                    shareImgToMM(imgPath, shareType);
                }
            } else {
                // Result code 2 tells the caller that the share failed, with the reason in
                // "error".
                returnIntent.putExtra("error", "分享异常。");
                setResult(2, returnIntent);
                finish();
            }
        }
    }

    /**
     * Loads the image asynchronously through ImageLoader. A failed or cancelled load ends with
     * result code 2; a finished load goes on to shareImgToWeiXin.
     */
    public void dowanloadBitmap(String img) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.loadImage(img, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                returnIntent.putExtra("error", "读取图片失败。");
                setResult(2, returnIntent);
                finish();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                shareImgToWeiXin(loadedImage, shareType);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                returnIntent.putExtra("error", "分享取消。");
                setResult(2, returnIntent);
                finish();
            }
        });
    }

    /**
     * Thumbnails are scaled to 150 by 150 pixels, whatever the source's aspect ratio.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * 将Bitmap 分享到微信
     */
    private void shareImgToWeiXin(Bitmap bitmap, String type) {
        WXWebpageObject webpage = new WXWebpageObject();

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpage;


        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        // The source bitmap is recycled here, so it must not be used after this call.
        bitmap.recycle();
        String shareContent;
        if (shareSpread) {
            msg.description = "下载地址 http://*****";
            shareContent = content;
            msg.title = shareContent;
            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
            webpage.webpageUrl = "http://app.example";
        } else {
            msg.description = "下载地址 http://*****";
            shareContent = productName + "，" + productPriceTitle + "只要" + productPrice;
            msg.title = "" + shareContent;
            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
            webpage.webpageUrl = "http://app.example";
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is "webpage" followed by the current time in milliseconds.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // "1" sends to a chat session and "2" to the timeline. Any other type leaves the request's
        // default scene.
        if ("1".equals(type)) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if ("2".equals(type)) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        // The send result is only logged. The activity finishes without setting a result.
        boolean result = api.sendReq(req);
        Log.w("WeiXin Share Result  ", result ? "成功" : "失败");
        finish();
    }


    private void shareImgToMM(String path, String type) {
        // Only finds images that ImageLoader has already cached under that URI or path. Any other
        // path takes the error branch at the end.
        File file = DiskCacheUtils.findInCache(path, ImageLoader.getInstance().getDiscCache());
        if (file != null && file.exists()) {
            String temPath = file.getAbsolutePath();
            WXWebpageObject webpage = new WXWebpageObject();
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = webpage;
            Bitmap bmp = BitmapFactory.decodeFile(temPath);
            // decodeFile returns null for a file it cannot decode, which is reported the same way
            // as a cache miss.
            if (bmp == null) {
                returnIntent.putExtra("error", "读取图片失败。");
                setResult(2, returnIntent);
                finish();
            } else {
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                bmp.recycle();
                String shareContent;
                if (shareSpread) {
                    msg.description = "我正在云酒柜买酒，上面的酒真是太划算啦【示例公司】赶紧下载示例商城吧。下载地址 http://app.example/";
                    shareContent = content;
                    msg.title = shareContent;
                    msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                    webpage.webpageUrl = "http://app.example";
                } else {
                    msg.description = "我正在云酒柜买酒，上面的酒真是太划算啦【示例公司】赶紧下载示例商城吧。下载地址 http://app.example/";
                    // Example title: productName "A", productPriceTitle "B" and productPrice "9"
                    // give "A，B只要9".
                    shareContent = productName + "，" + productPriceTitle + "只要" + productPrice;
                    msg.title = "" + shareContent;
                    msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                    webpage.webpageUrl = "http://app.example";
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                if ("1".equals(type)) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else if ("2".equals(type)) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                // As in shareImgToWeiXin, the send result is only logged before the activity
                // finishes.
                boolean result = api.sendReq(req);
                Log.w("WeiXin Share Result  ", result ? "成功" : "失败");
                finish();
            }
        } else {
            returnIntent.putExtra("error", "读取图片失败。");
            setResult(2, returnIntent);
            finish();
        }
    }

    private String buildTransaction(final String type) {
        // With a null type the id is only the milliseconds. Otherwise the type is the prefix.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // An auth request sets isAuth, so onCreate skips the share flow.
        if (baseReq instanceof SendAuth.Req) {
            isAuth = true;
        }
    }

    private boolean isAuth = false;

    @Override
    public void onResp(BaseResp baseResp) {
        // Only auth responses are handled. Any other response type is ignored here.
        if (baseResp instanceof SendAuth.Resp) {
            isAuth = true;
            SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
            // EventBus subscribers to SendAuth.Resp receive the response. Posting happens before
            // finish so it goes out even as the activity closes.
            EventBus.getDefault().post(authResp);
            finish();
        }
    }
}
