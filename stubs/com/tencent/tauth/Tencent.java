// Stand-in for the QQ SDK (com.tencent.tauth): acts as QQ with the user agreeing; answers on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

public class Tencent {

    private static final String KEY_RESPONSE = "qq_response";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSupportSSOLogin(Activity activity) {
        // This always returns true, while the real SDK checks whether the QQ app can handle the
        // sign-in.
        return true;
    }

    /** Signs in: onComplete gets {"ret":0,"openid":...,"access_token":...,"expires_in":...}, openid and token made up per request. */
    public int login(Activity activity, String scope, final IUiListener listener) {
        // No QQ app or login page is opened. Any scope succeeds at once, and the answer is posted
        // to the main thread.
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US));
            response.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US));
            response.put("expires_in", 7776000);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        complete(listener, response);
        return 0;
    }

    /** Delivers a sign-in answer carried in an activity result's intent. */
    public void handleLoginData(Intent data, IUiListener listener) {
        String response = data == null ? null : data.getStringExtra(KEY_RESPONSE);
        if (response == null) {
            listener.onError(new UiError(-1, "no login data", null));
            return;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), response));
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        // The params are ignored, and the share always reports success without opening QQ.
        share(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(listener);
    }

    private void share(IUiListener listener) {
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        complete(listener, response);
    }

    private void complete(final IUiListener listener, final JSONObject response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }
}
