/*
 * Wraps the see-shop event endpoints: short and long info for one event, its paged participant
 * list, and the paged online event list filtered by shop and event type. Each method posts through
 * BaseApi and returns nothing, so results arrive only through the callback.
 */
package com.ww.http;

import com.ww.network.AjaxParams;
import com.ww.network.HttpCallback;

public class SeeShopEventApi extends BaseApi {
    /**
     * 获取简要信息
     *
     * @param id
     * @param callback
     */
    public static final void get_short_info(String id, HttpCallback callback) {
        // Has the same request shape as get_long_info, and only the endpoint path differs.
        String url = getUrl("user_see_shop_event/get_short_info");
        AjaxParams params = getParams();
        params.addParameters("id", id);
        post(url, params, callback);
    }

    /**
     * 获取详细信息
     *
     * @param id
     * @param callback
     */
    public static final void get_long_info(String id, HttpCallback callback) {
        String url = getUrl("user_see_shop_event/get_long_info");
        AjaxParams params = getParams();
        params.addParameters("id", id);
        post(url, params, callback);
    }

    public static final void get_participant_list(String id, String last_value, String limit, String total_flag, HttpCallback callback) {
        // Cursor paging for one event: last_value comes from the previous page, limit is the page
        // size, and total_flag is passed through.
        String url = getUrl("user_see_shop_event/get_participant_list");
        AjaxParams params = getParams();
        params.addParameters("id", id);
        params.addParameters("last_value", last_value);
        params.addParameters("limit", limit);
        params.addParameters("total_flag", total_flag);
        post(url, params, callback);
    }

    /**
     * 获取线上活动列表
     *
     * @param last_value
     * @param limit
     * @param total_flag
     * @param shop_type
     * @param event_type
     */
    public static final void get_online_event_list(String last_value, String limit, String total_flag,
                                                   String shop_type, String event_type, HttpCallback callback) {
        String url = getUrl("user_see_shop_event/get_online_event_list");
        AjaxParams params = getParams();
        // shop_type and event_type are the only filters here. There is no keywords field, unlike
        // SeeShopApi.get_favorite_list.
        params.addParameters("shop_type", shop_type);
        params.addParameters("event_type", event_type);
        params.addParameters("last_value", last_value);
        params.addParameters("limit", limit);
        params.addParameters("total_flag", total_flag);
        post(url, params, callback);
    }

}
