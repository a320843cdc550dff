/*
 * Wraps the Tencent SDK for QQ login and sharing. An instance keeps one Tencent object and the
 * listener given to ssoAuth. The host activity must forward onActivityResult so that login data
 * reaches that listener. The static share helpers make their own Tencent object each time and save
 * the thumbnail once to a cache file. They then share that file's path together with title,
 * summary and target URL. ShareListener reports the outcome by toast, and QQAuthListener posts the
 * login openid on EventBus.
 */
package com.ww.shared;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.fenrolor.wishplus.persion.BaseActivity;
import com.ww.util.FileUtils;
import com.ww.util.PhotoUtils;
import com.ww.util.ToastUtil;
import com.ww.wwalertdialog.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareQQ {

    /**
     * ssoAuth and onActivityResult use this instance, so both must be called on the same ShareQQ
     * object.
     */
    private Tencent mTencent;
    public ShareQQ(Context context){
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",context);
    }

    private IUiListener iUiListener;
    /**
     * Without SSO support it only shows a toast and still calls login. The listener is kept for
     * onActivityResult.
     */
    public void ssoAuth(BaseActivity activity, IUiListener listener){
        if (!mTencent.isSupportSSOLogin(activity)) {
            ToastUtil.showToast(activity, "请安装QQ客户端");
        }
        iUiListener = listener;
        mTencent.login(activity, "get_user_info",listener);
    }

    /**
     * Login listener. A successful login posts a Bundle with action "qq_auth" and the openid.
     */
    public static class QQAuthListener implements  IUiListener{

        private Context context;
        public QQAuthListener(Context context){
            this.context = context;
        }

        @Override
        public void onComplete(Object o) {
            // Expects a JSONObject. If it has no "openid", the JSONException is caught and nothing
            // is posted.
            JSONObject object = (JSONObject)o;
            try {
                String openID = object.getString("openid");
                Bundle bundle = new Bundle();
                bundle.putString("action", "qq_auth");
                bundle.putString("openID",openID);
                EventBus.getDefault().post(bundle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtil.showToast(context,"QQ授权失败");
        }

        @Override
        public void onCancel() {
            ToastUtil.showToast(context,"取消QQ授权");
        }
    }

    /**
     * Thumbnails are 100 by 100 pixels.
     */
    private static final int THUMB_SIZE = 100;
    /**
     * Always uses the launcher icon as the image. Type 1 shares to a friend, type 2 to the space,
     * and any other type does nothing.
     */
    public static final void shareQQ(Activity context, String title, String desc, String targetUrl, int type) {
        Bitmap bmp = null;
        if (bmp == null)
            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        if (bmp != null)
            bmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);

        switch (type){
            case 1: //QQ好友
                shareQQ(context,bmp,title,desc,targetUrl);
                break;
            case 2://QQ空间
                shareToQzone(context,bmp,title,desc,targetUrl);
                break;
        }
    }

    public static void shareQQ(Activity activity,Bitmap bmp,String title, String desc, String targetUrl ){
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        if (!mTencent.isSupportSSOLogin(activity)) {
            ToastUtil.showToast(activity, "请安装QQ客户端");
        }
        // 分享类型
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        // 分享的标题
        params.putString("title", title);
        // 分享的消息摘要
        params.putString("summary", desc);
        // 这条分享消息被好友点击后的跳转URL。
        params.putString("targetUrl", targetUrl);

        // The image is written only when the file is missing. Later calls reuse the file already
        // saved there, whatever bitmap they pass.
        File tempFile = new File(FileUtils.getExternalCacheDir(activity),"/ww/launcher.png");
        if (!tempFile.exists()){
            PhotoUtils.saveBmpToSdCard(bmp, tempFile);
        }
        params.putString("imageLocalUrl", tempFile.getAbsolutePath());
        // 应用名称
        params.putString("appName", activity.getString(R.string.app_name));
        mTencent.shareToQQ(activity, params, new ShareListener(activity));
    }

    /**
     * Same as shareQQ, except there is no SSO check and the image path goes in a list under
     * "imageUrl".
     */
    public static void shareToQzone(Activity activity,Bitmap bmp, String title, String desc, String targetUrl) {
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        // title,标题
        params.putString("title", title);
        // summary,摘要
        params.putString("summary", desc);
        // targetUrl,要跳转的链接
        params.putString("targetUrl", targetUrl);
        // ArrayList<String> 图片本地地址
        File tempFile = new File(FileUtils.getExternalCacheDir(activity),"/ww/launcher.png");
        if (!tempFile.exists()){
            PhotoUtils.saveBmpToSdCard(bmp, tempFile);
        }
        ArrayList<String> al = new ArrayList<>();
        al.add(tempFile.getAbsolutePath());
        params.putStringArrayList("imageUrl", al);
        mTencent.shareToQzone(activity, params, new ShareListener(activity));
    }

    /**
     * Turns the share outcome into a toast on the given context.
     */
    public static class ShareListener implements IUiListener {

        private Context context;
        public ShareListener(Context context){
            this.context = context;
        }

        @Override
        public void onComplete(Object response) {
            ToastUtil.showToast(context, "分享成功");
        }

        @Override
        public void onError(UiError e) {
            ToastUtil.showToast(context,"分享失败");
        }

        @Override
        public void onCancel() {
            ToastUtil.showToast(context,"取消分享");
        }

    }


    /**
     * Returns true when it consumed request code 10100, so the caller can skip its own handling.
     * Login data goes to the stored listener only for result code 10101 and only after ssoAuth has
     * stored one.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data){
        if(requestCode == 10100){
            if(resultCode == 10101 && null != iUiListener){
                mTencent.handleLoginData(data,iUiListener);
            }
            return true;
        }
        return false;
    }

}
