// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): sign-in that answers as Weibo would after the user agrees (uid and token made up per request), on the main thread.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.Random;
import java.util.UUID;

public class SsoHandler {

    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        this.listener = listener;
        final Bundle values = new Bundle();
        values.putString("uid", String.valueOf(1000000000L + new Random().nextInt(Integer.MAX_VALUE)));
        values.putString("access_token", "2.00" + UUID.randomUUID().toString().replace("-", ""));
        values.putString("expires_in", "157679999");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    /** Passes an answer carried in an activity result (extras with access_token) to the listener of authorize(). */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (listener != null && data != null && data.getStringExtra("access_token") != null) {
            listener.onComplete(data.getExtras());
        }
    }
}
