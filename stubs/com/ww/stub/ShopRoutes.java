// Part of the API server stand-in: shops and events (user_see_shop*), favourites, share posts and user_version/*.
package com.ww.stub;

import com.alibaba.fastjson.*;
import com.ww.stub.ApiServer.*;

import java.util.*;

import static com.ww.stub.Store.obj;

class ShopRoutes {
    static void add(Map<String, Route> m, Store s) {
        m.put("user_see_shop/get_info", r -> {
            JSONObject sh = shop(s, r);
            String id = sh.getString("id");
            JSONObject u = r.userOrNull();
            List<JSONObject> events = s.find("events", e -> id.equals(e.getString("id_shop")));
            JSONObject v = Store.pick(sh, "id", "id_config_shop_type", "cover_oss_key", "name", "summary", "mobile", "created")
                    .fluentPut("id_shop_type", sh.getString("id_config_shop_type")).fluentPut("event_str", s.eventStr(id))
                    .fluentPut("event_count", String.valueOf(events.size()))
                    .fluentPut("join_count", String.valueOf(s.participants("id_shop", id).size()))
                    .fluentPut("winning_count", String.valueOf(s.find("prizes", p -> id.equals(s.gift(p).getString("id_shop"))).size()))
                    .fluentPut("store_count", String.valueOf(sh.getJSONArray("stores").size()))
                    .fluentPut("is_favorite", u != null && u.getJSONArray("favorites").contains(id) ? "1" : "0")
                    .fluentPut("favorite_count", String.valueOf(s.find("users", x -> x.getJSONArray("favorites").contains(id)).size()));
            return obj("shop", v, "images", sh.getJSONArray("images"), "storeList", stores(sh),
                    "eventList", Store.map(events, s::eventView), "participantList", top(s, "id_shop", id));
        });
        m.put("user_see_shop/get_participant_list", r ->
                s.page(s.participants("id_shop", shop(s, r).getString("id")), r, "participantList", s::participantView));
        m.put("user_see_shop/get_favorite_list", r -> {
            JSONArray fav = r.user().getJSONArray("favorites");
            List<JSONObject> l = new ArrayList<>();
            for (int i = fav.size() - 1; i >= 0; i--) l.add(s.get("shops", fav.getString(i)));
            return s.page(filter(s, l, r), r, "shopList", sh -> s.shopItemView(sh, -1));
        });
        m.put("user_see_shop/get_near_list", r -> {
            List<JSONObject> l = filter(s, s.all("shops"), r);
            String city = r.opt("id_config_city");
            if (!city.isEmpty()) l.removeIf(sh -> !s.inCity(sh.getString("id_config_city"), city));
            Map<String, Float> dist = new HashMap<>();
            Double lat = number(r.p("lat")), lon = number(r.p("lon"));
            for (JSONObject sh : l) {
                float d = -1;
                if (lat != null && lon != null) for (JSONObject st : Store.objs(sh.getJSONArray("stores"))) {
                    float x = Store.distance(lat, lon, st.getDoubleValue("lat"), st.getDoubleValue("lon"));
                    if (d < 0 || x < d) d = x;
                }
                dist.put(sh.getString("id"), d);
            }
            l.sort((a, b) -> Float.compare(dist.get(a.getString("id")), dist.get(b.getString("id"))));
            return s.page(l, r, "shopList", sh -> s.shopItemView(sh, dist.get(sh.getString("id"))));
        });
        m.put("user_see_shop/get_today_recommend_list", r -> {
            String city = r.opt("id_config_city");
            List<JSONObject> l = s.find("shops", sh -> "1".equals(sh.getString("recommend"))
                    && (city.isEmpty() || s.inCity(sh.getString("id_config_city"), city)));
            return obj("shopList", Store.map(l, sh -> s.shopItemView(sh, -1)), "paging", obj("is_more", "0", "last_value", ""));
        });

        m.put("user_see_shop_event/get_short_info", r -> {
            JSONObject e = event(s, r);
            e.put("viewer_count", e.getIntValue("viewer_count") + 1);
            JSONObject v = Store.pick(e, "id", "name", "content", "cover_oss_key", "id_config_shop_event_type", "time")
                    .fluentPut("join_count", String.valueOf(s.participants("id_event", e.getString("id")).size()))
                    .fluentPut("share_url", s.base + "web_view/event?id=" + e.getString("id"));
            return obj("event", v, "storeList", stores(s.get("shops", e.getString("id_shop"))),
                    "participantList", top(s, "id_event", e.getString("id")));
        });
        m.put("user_see_shop_event/get_long_info", r -> {
            JSONObject e = event(s, r), sh = s.get("shops", e.getString("id_shop"));
            e.put("viewer_count", e.getIntValue("viewer_count") + 1);
            JSONObject v = Store.pick(e, "id", "name", "cover_oss_key", "id_config_shop_event_type", "dt_start", "dt_end",
                    "summary", "wechat_public_name", "ad_images", "resource", "question", "event_images")
                    .fluentPut("join_count", String.valueOf(s.participants("id_event", e.getString("id")).size()))
                    .fluentPut("share_url", s.base + "web_view/event?id=" + e.getString("id"));
            return obj("event", v, "storeList", stores(sh),
                    "shop", obj("id", sh.getString("id"), "shop_name", sh.getString("name"), "summary", sh.getString("summary")),
                    "participantList", top(s, "id_event", e.getString("id")));
        });
        m.put("user_see_shop_event/get_participant_list", r ->
                s.page(s.participants("id_event", event(s, r).getString("id")), r, "participantList", s::participantView));
        m.put("user_see_shop_event/get_online_event_list", r -> {
            String shopType = type(r, "shop_type"), eventType = type(r, "event_type");
            List<JSONObject> l = Store.newestFirst(s.find("events", e -> {
                JSONObject t = s.get("event_types", e.getString("id_config_shop_event_type"));
                return t != null && "1".equals(t.getString("online"))
                        && (eventType.isEmpty() || eventType.equals(t.getString("id")))
                        && (shopType.isEmpty() || shopType.equals(s.get("shops", e.getString("id_shop")).getString("id_config_shop_type")));
            }));
            return s.page(l, r, "eventList", s::eventView);
        });

        m.put("user_favorite/do", r -> {
            JSONArray fav = favorites(s, r);
            String id = r.p("id");
            if (fav.contains(id)) throw new Fail("已关注该商家");
            fav.add(id);
            return null;
        });
        m.put("user_favorite/remove", r -> {
            if (!favorites(s, r).remove(r.p("id"))) throw new Fail("未关注该商家");
            return null;
        });

        m.put("user_share/get_list", r -> s.page(Store.newestFirst(s.all("shares")), r, "shareList", sh -> {
            JSONObject u = s.get("users", sh.getString("uid"));
            return obj("id", sh.getString("id"), "content", sh.getString("content"), "images", sh.getJSONArray("images"),
                    "created", sh.getString("created"), "nick", u.getString("nick"), "oss_key", u.getString("oss_key"));
        }));
        m.put("user_share/do", r -> {
            JSONObject u = r.user();
            String content = r.opt("content");
            List<String> images = r.list("oss_key[]");
            if (content.isEmpty() && images.isEmpty()) throw new Fail("请输入晒单内容");
            JSONObject sh = s.add("shares", obj("uid", u.getString("id"), "content", content, "images", new JSONArray(new ArrayList<>(images)),
                    "created", Store.now()));
            return obj("share", obj("id", sh.getString("id")));
        });

        m.put("user_version/get_info", r -> {
            JSONObject d = obj("system", s.db.getJSONObject("system"));
            config(s, r, d, "config_city", "city_flag", "cities", "id", "pid", "name", "level", "is_event", "is_hot");
            config(s, r, d, "config_bank_type", "bank_type_flag", "bank_types", "id", "name", "is_usually");
            config(s, r, d, "config_shop_type", "shop_type_flag", "shop_types", "id", "name");
            config(s, r, d, "config_shop_event_type", "shop_event_type_flag", "event_types", "id", "name", "color");
            config(s, r, d, "config_security_question", "security_question_flag", "questions", "id", "question");
            return d;
        });
        m.put("user_version/get_help_list", r -> obj("helpList", s.arr("help")));
        m.put("user_version/get_feedback_list", r -> {
            JSONObject page = s.page(s.mine("feedback", r.user()), r, "feedbackList", f -> Store.pick(f, "id", "content", "created", "id_speaker"));
            Collections.reverse(page.getJSONArray("feedbackList")); // newest page first, each page oldest first: the screen puts it above the rows shown
            return page;
        });
        m.put("user_version/do_feedback", r -> {
            JSONObject u = r.user();
            String content = r.need("content", "请输入反馈内容");
            if (content.length() < 5 || content.length() > 300) throw new Fail("反馈内容为5到300个字");
            s.add("feedback", obj("uid", u.getString("id"), "id_speaker", u.getString("id"), "content", content, "created", Store.now()));
            return null;
        });
    }

    static JSONObject shop(Store s, Req r) {
        JSONObject sh = s.get("shops", r.need("id", "商家不存在"));
        if (sh == null) throw new Fail("商家不存在");
        return sh;
    }

    static JSONObject event(Store s, Req r) {
        JSONObject e = s.get("events", r.need("id", "活动不存在"));
        if (e == null) throw new Fail("活动不存在");
        return e;
    }

    static JSONArray favorites(Store s, Req r) {
        JSONArray fav = r.user().getJSONArray("favorites");
        if (!"1".equals(r.p("type"))) throw new Fail("关注类型错误");
        if (s.get("shops", r.need("id", "商家不存在")) == null) throw new Fail("商家不存在");
        return fav;
    }

    static List<JSONObject> filter(Store s, List<JSONObject> l, Req r) {
        String shopType = type(r, "shop_type"), eventType = type(r, "event_type"), kw = r.opt("keywords");
        l.removeIf(sh -> sh == null
                || !shopType.isEmpty() && !shopType.equals(sh.getString("id_config_shop_type"))
                || !eventType.isEmpty() && !("," + s.eventStr(sh.getString("id")) + ",").contains("," + eventType + ",")
                || !(sh.getString("name") + sh.getString("summary")).contains(kw));
        return l;
    }

    /** A type filter; the first entry of the type tables, id "0", stands for all types. */
    static String type(Req r, String key) {
        return "0".equals(r.opt(key)) ? "" : r.opt(key);
    }

    static JSONArray stores(JSONObject sh) {
        return Store.map(Store.objs(sh.getJSONArray("stores")), st -> Store.pick(st, "id", "name", "tel", "citys", "address", "lat", "lon"));
    }

    static JSONArray top(Store s, String key, String id) {
        List<JSONObject> l = s.participants(key, id);
        return Store.map(l.subList(0, Math.min(3, l.size())), s::participantView);
    }

    static Double number(String v) {
        try { return Double.valueOf(v.trim()); } catch (Exception e) { return null; }
    }

    static void config(Store s, Req r, JSONObject d, String key, String flagKey, String coll, String... keys) {
        JSONArray data = Store.map(s.all(coll), o -> Store.pick(o, keys));
        String flag = Integer.toHexString(data.toJSONString().hashCode());
        d.put(key, obj("config_data", flag.equals(r.p(flagKey)) ? new JSONArray() : data, flagKey, flag));
    }
}
