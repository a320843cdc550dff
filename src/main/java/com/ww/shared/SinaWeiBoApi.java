/*
 * Signs in through Sina Weibo single sign-on and shares a titled web link to Weibo. The Context
 * given to the constructor must be an Activity; both the SSO handler and the share request are
 * started from it. sosAuth creates a fresh SsoHandler and starts authorization.
 * notifyAuthorizeCallBack passes activity results into that handler, so it only has an effect
 * after sosAuth. The outcome reaches the one SinaAuthListener set through setSinaAuthListener.
 * share works without any sign-in state: it builds its own share API on each call.
 */
package com.ww.shared;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 新浪微博登录与分享
 */
public class SinaWeiBoApi {

    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    /**
     * Callbacks for the outcome of sosAuth; each call is skipped while no listener is set.
     */
    public interface SinaAuthListener {
        void onAuthSuccess(boolean hasToken, Bundle values, Oauth2AccessToken authToken);

        void onAuthException(WeiboException e);

        void onAuthCancel();
    }

    private Activity mActivity;
    private SsoHandler mSsoHandler;
    private SinaAuthListener mListener;

    public SinaWeiBoApi(Context context) {
        // The cast throws ClassCastException for a non-Activity context such as the application
        // context.
        mActivity = (Activity) context;
    }

    public void setSinaAuthListener(SinaAuthListener listener) {
        mListener = listener;
    }

    public void sosAuth() {
        // A new handler on every call replaces the previous one, so only the latest authorization
        // receives forwarded results.
        mSsoHandler = new SsoHandler(mActivity, new AuthInfo(mActivity, APP_KEY, REDIRECT_URL, "all"));
        mSsoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
                // hasToken comes from isSessionValid, so a returned bundle without a usable token
                // still arrives here with hasToken false.
                if (mListener != null) mListener.onAuthSuccess(token.isSessionValid(), values, token);
            }

            @Override
            public void onWeiboException(WeiboException e) {
                if (mListener != null) mListener.onAuthException(e);
            }

            @Override
            public void onCancel() {
                if (mListener != null) mListener.onAuthCancel();
            }
        });
    }

    public void notifyAuthorizeCallBack(int requestCode, int resultCode, Intent data) {
        // Does nothing until sosAuth has created a handler.
        if (mSsoHandler != null) mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
    }

    public void share(String title, String desc, String targetUrl) {
        // A new API object is created and registered on each share.
        IWeiboShareAPI api = WeiboShareSDK.createWeiboAPI(mActivity, APP_KEY);
        api.registerApp();
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = new TextObject();
        // The title is sent both as the plain text and as the web page's title and default text.
        message.textObject.text = title;
        WebpageObject page = new WebpageObject();
        page.title = title;
        page.description = desc;
        page.actionUrl = targetUrl;
        page.defaultText = title;
        message.mediaObject = page;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction id for this request.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;
        api.sendRequest(mActivity, request);
    }
}
