/*
 * Wraps the user share endpoints: a paged list of shares, and posting a new share made of text
 * plus a list of OSS keys.
 */
package com.ww.http;

import com.ww.network.AjaxParams;
import com.ww.network.HttpCallback;

import java.util.List;

public class ShareApi extends BaseApi {
    public static final void get_list(String last_value, String limit, String total_flag, HttpCallback callback) {
        String url = getUrl("user_share/get_list");
        AjaxParams params = getParams();
        params.addParameters("last_value", last_value);
        params.addParameters("limit", limit);
        params.addParameters("total_flag", total_flag);
        post(url, params, callback);
    }

    /**
     * POST user_share/do
     * @param content
     * @param ossKeys
     * @param callback
     */
    public static final void upload(String content, List<String> ossKeys, HttpCallback callback) {
        String url = getUrl("user_share/do");
        AjaxParams params = getParams();
        params.addParameters("content", content);
        // Each key becomes its own oss_key[] entry in list order. An empty list sends only the
        // content, and a null list throws before anything is posted.
        for (String osskey: ossKeys) {
            params.addParameters("oss_key[]", osskey);
        }
        post(url, params, callback);
    }
}
