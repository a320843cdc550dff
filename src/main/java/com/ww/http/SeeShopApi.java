/*
 * Wraps the see-shop endpoints: details by id, paged participant, favorite and nearby lists, and
 * today's recommendations for a city. All of them build on BaseApi's getUrl, getParams and post.
 * The two filtered list calls return the started request, and the rest return nothing.
 */
package com.ww.http;

import com.ww.network.AHttpRequestThreadBase;
import com.ww.network.AjaxParams;
import com.ww.network.HttpCallback;

public class SeeShopApi extends BaseApi {
    /**
     * 获取详情
     *
     * @param id
     * @param callback
     */
    public static final void get_info(String id, HttpCallback callback) {
        // This returns nothing, unlike the filtered list calls, so the caller cannot reference the
        // request once it has started.
        String url = getUrl("user_see_shop/get_info");
        AjaxParams params = getParams();
        params.addParameters("id", id);
        post(url, params, callback);
    }

    public static final void get_participant_list(String id, String last_value, String limit, String total_flag,
                                                  HttpCallback callback) {
        // Cursor paging scoped to one shop id: last_value is the cursor from the previous page,
        // limit is the page size, and total_flag is sent unchanged.
        String url = getUrl("user_see_shop/get_participant_list");
        AjaxParams params = getParams();
        params.addParameters("id", id);
        params.addParameters("last_value", last_value);
        params.addParameters("limit", limit);
        params.addParameters("total_flag", total_flag);
        post(url, params, callback);
    }

    /**
     * 获取收藏列表
     *
     * @param last_value
     * @param limit
     * @param total_flag
     * @param shop_type
     * @param event_type
     * @param keywords
     */
    public static final AHttpRequestThreadBase get_favorite_list(String last_value, String limit, String total_flag,
                                              String shop_type, String event_type, String keywords, HttpCallback callback) {
        // Returns the object from post, already started, so the caller can keep hold of it. The
        // shop_type, event_type and keywords filters are all added as given.
        String url = getUrl("user_see_shop/get_favorite_list");
        AjaxParams params = getParams();
        params.addParameters("last_value", last_value);
        params.addParameters("limit", limit);
        params.addParameters("total_flag", total_flag);
        params.addParameters("shop_type", shop_type);
        params.addParameters("event_type", event_type);
        params.addParameters("keywords", keywords);
        return post(url, params, callback);
    }

    /**
     * 获取附近列表
     *
     * @param last_value
     * @param limit
     * @param total_flag
     * @param shop_type
     * @param event_type
     * @param keywords
     * @param lat
     * @param lon
     * @param id_config_city
     */
    public static final AHttpRequestThreadBase get_near_list(String last_value, String limit, String total_flag,
                                          String shop_type, String event_type, String keywords, String lat, String lon,
                                          String id_config_city, HttpCallback callback) {
        // Takes the same filters as the favorite list plus position and city. lat and lon are
        // strings, so the caller formats the coordinates.
        String url = getUrl("user_see_shop/get_near_list");
        AjaxParams params = getParams();
        params.addParameters("last_value", last_value);
        params.addParameters("limit", limit);
        params.addParameters("total_flag", total_flag);
        params.addParameters("shop_type", shop_type);
        params.addParameters("event_type", event_type);
        params.addParameters("keywords", keywords);
        params.addParameters("lat", lat);
        params.addParameters("lon", lon);
        // id_config_city is a single value here, unlike the array form in AddressApi.
        params.addParameters("id_config_city", id_config_city);
        return post(url, params, callback);
    }

    /**
     * 获取今日推荐列表
     *
     * @param id_config_city
     * @param callback
     */
    public static final void get_today_recommend_list(String id_config_city, HttpCallback callback) {
        String url = getUrl("user_see_shop/get_today_recommend_list");
        AjaxParams params = getParams();
        // No paging fields are sent, only the city id.
        params.addParameters("id_config_city", id_config_city);
        post(url, params, callback);
    }

}
