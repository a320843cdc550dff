/*
 * Shared plumbing for the *Api classes: URL building from a configurable base, a common header set
 * with a time-stamped auth value, and a post helper that starts a request bound to a callback.
 * Callers use getUrl, then getParams, add their fields, then call post.
 */
package com.ww.http;

import com.fenrolor.wishplus.persion.BaseApplication;
import com.ww.bean.UserBean;
import com.ww.network.AHttpRequestThreadBase;
import com.ww.network.AjaxParams;
import com.ww.network.HttpCallback;
import com.ww.util.Base64;
import com.ww.util.PhoneUtils;
import com.ww.util.WWAESUtil;

public class BaseApi {

    /**
     * Read once at class load from the wishplus.api system property, or else the built-in default.
     */
    public static final String BASE_URL = System.getProperty("wishplus.api", "https://api.app.example/");

    public static final String getUrl(String url) {
        // Plain concatenation with no separator, so BASE_URL must end in a slash: "sts.php" is
        // appended directly after it.
        return String.format("%1$s%2$s", BASE_URL, url);
    }

    public static final String getShareAppUrl() {
        return getUrl("web_view/share_app");
    }

    public static final String getOrderUrl(String order) {
        return String.format("http://m.kuaidi100.com/index_all.html?type=&postid=%s&callbackurl=exampleapp://order_send_info_callback#result",
                order);
    }

    protected static final AjaxParams getParams() {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.addHeader("APP_ID", "YOUR_APP_ID").addHeader("APP_DEVICE", "2")
                .addHeader("APP_OS", PhoneUtils.getAppOs())
                .addHeader("APP_MODEL", PhoneUtils.getPhoneModel()).addHeader("APP_PUSH", "APP_PUSH")
                .addHeader("ROLE", "1")
                .addHeader("APP_VERSION", PhoneUtils.getAppVer(BaseApplication.getInstance()));
        try {
            // The value is the app id plus the current Unix time in seconds (millis / 1000),
            // encrypted and then Base64-encoded. If that throws, the header is left out and the
            // request still goes ahead.
            ajaxParams.addHeader("APP_AUTH",
                    Base64.encode((new WWAESUtil()).encrypt("YOUR_APP_ID," + (System.currentTimeMillis() / 1000L))));
        } catch (Exception exception) {
        }
        UserBean userBean = BaseApplication.getInstance().getUser_2();
        // TOKEN is sent only while the application holds a user.
        if (userBean != null)
            ajaxParams.addHeader("TOKEN", userBean.getToken());
        return ajaxParams;
    }

    protected static final AHttpRequestThreadBase post(String url, AjaxParams params, final HttpCallback callback) {
        AHttpRequestThreadBase request = new AHttpRequestThreadBase(callback.getContext(), url, params);
        // The callback is attached before start() so it is in place before the request can finish.
        request.setHttpRequestComplateListener(callback);
        request.start();
        return request;
    }
}
