// Part of the API server stand-in: draws and prizes (user_lottery/*), gift packages (gift_package/*) and the home page.
package com.ww.stub;

import com.alibaba.fastjson.JSONObject;
import com.ww.stub.ApiServer.*;

import java.math.BigDecimal;
import java.util.*;

import static com.ww.stub.Store.obj;

class PlayRoutes {
    static void add(Map<String, Route> m, Store s) {
        m.put("user_lottery/raffle", r -> {
            JSONObject u = r.user();
            JSONObject p = s.get("packages", r.need("id", "奖品包不存在"));
            if (p == null) throw new Fail("奖品包不存在");
            if (!"hot".equals(p.getString("state"))) throw new Fail("该奖品包当前不在抽奖期");
            if (u.getIntValue("join_count") <= 0) throw new Fail("抽奖机会不足");
            int shares = p.getIntValue("count") - p.getIntValue("join_count");
            if (shares <= 0) throw new Fail("本期奖品已抽完");
            u.put("join_count", u.getIntValue("join_count") - 1);
            p.put("join_count", p.getIntValue("join_count") + 1);
            JSONObject stats = s.db.getJSONObject("stats");
            stats.put("total_number", stats.getLongValue("total_number") + 1);
            int ticket = s.random.nextInt(shares);
            for (JSONObject g : Store.objs(p.getJSONArray("gifts"))) {
                if (ticket >= g.getIntValue("left")) { ticket -= g.getIntValue("left"); continue; }
                g.put("left", g.getIntValue("left") - 1);
                boolean cash = "1".equals(g.getString("cash"));
                JSONObject prize = s.add("prizes", obj("uid", u.getString("id"), "id_package", p.getString("id"),
                        "id_gift", g.getString("id"), "created", Store.now(), "state", cash ? "cash" : "valid"));
                if (cash) u.put("money", Store.money(new BigDecimal(u.getString("money")).add(g.getBigDecimal("worth"))));
                stats.put("total_prize", stats.getBigDecimal("total_prize").add(g.getBigDecimal("worth")));
                return obj("prize", s.prizeView(prize));
            }
            return obj("prize", new JSONObject());
        });
        m.put("user_lottery/guide", r -> {
            JSONObject u = r.user();
            long from = r.opt("created").matches("\\d+") ? Long.parseLong(r.opt("created")) : 0;
            int count = 0;
            for (JSONObject g : s.find("gives", g -> u.getString("id").equals(g.getString("uid"))
                    && "0".equals(g.getString("claimed")) && g.getLongValue("created") >= from)) {
                g.put("claimed", "1");
                count += g.getIntValue("count");
            }
            u.put("join_count", u.getIntValue("join_count") + count);
            List<JSONObject> hot = s.find("packages", p -> "hot".equals(p.getString("state")));
            return obj("lottey", obj("count", String.valueOf(count)), "package", hot.isEmpty() ? new JSONObject() : s.packageView(hot.get(0)));
        });
        m.put("user_lottery/get_chance_by_a_d", r -> {
            JSONObject u = r.user();
            JSONObject e = s.get("events", r.need("id", "活动不存在"));
            if (e == null) throw new Fail("活动不存在");
            if (e.getString("answer") == null) throw new Fail("该活动没有答题");
            String uid = u.getString("id");
            if (!s.find("participants", p -> uid.equals(p.getString("uid")) && e.getString("id").equals(p.getString("id_event"))).isEmpty())
                throw new Fail("您已参与过该活动");
            if (!e.getString("answer").equalsIgnoreCase(r.need("answer", "请输入答案"))) throw new Fail("答案错误");
            u.put("join_count", u.getIntValue("join_count") + 1);
            s.add("participants", obj("uid", uid, "id_shop", e.getString("id_shop"), "id_event", e.getString("id"),
                    "content", "答对问题获得1次抽奖机会", "created", Store.now()));
            r.msg = "回答正确，获得1次抽奖机会";
            return obj("count", "1");
        });
        m.put("user_lottery/get_winning_record", r -> s.page(s.mine("prizes", r.user()), r, "winningList", p -> s.winningView(p, false)));
        m.put("user_lottery/get_valid_gift", r -> myPrizes(s, r, "valid"));
        m.put("user_lottery/get_delivery_gift", r -> myPrizes(s, r, "delivery"));
        m.put("user_lottery/pick_up_gift", r -> {
            JSONObject u = r.user();
            UserRoutes.checkSecret(u, r.p("secret"));
            JSONObject p = s.get("prizes", r.need("id", "奖品不存在"));
            if (p == null || !p.getString("uid").equals(u.getString("id")) || !"valid".equals(p.getString("state")))
                throw new Fail("奖品不存在或已领取");
            List<String> cities = r.list("ids_config_city[]");
            if (cities.isEmpty()) throw new Fail("请选择收货地址");
            p.fluentPut("person_name", r.need("name", "请选择收货地址")).fluentPut("mobile", r.need("mobile", "请选择收货地址"))
                    .fluentPut("address", r.need("address", "请选择收货地址")).fluentPut("post", r.opt("post"))
                    .fluentPut("ids_config_city", String.join(",", cities)).fluentPut("delivery_order", "").put("state", "delivery");
            return obj("prize", s.prizeView(p));
        });

        m.put("gift_package/get_past_package_list", r -> s.page(
                Store.newestFirst(s.find("packages", p -> "past".equals(p.getString("state")))), r, "packageList", s::packageView));
        m.put("gift_package/get_package_info", r -> {
            JSONObject p = s.get("packages", r.need("id", "奖品包不存在"));
            if (p == null) throw new Fail("奖品包不存在");
            return obj("package", s.packageView(p), "giftList", Store.map(Store.objs(p.getJSONArray("gifts")),
                    g -> Store.pick(g, "id", "level", "name", "summary", "count", "worth", "oss_key")));
        });
        m.put("gift_package/get_winning_list", r -> {
            String id = r.need("id", "奖品包不存在");
            return s.page(Store.newestFirst(s.find("prizes", p -> id.equals(p.getString("id_package")))), r, "winningList",
                    p -> s.winningView(p, true));
        });

        m.put("user_version/show_index", r -> {
            List<JSONObject> l = s.find("packages", p -> "hot".equals(p.getString("state")));
            l.addAll(s.find("packages", p -> "next".equals(p.getString("state"))));
            JSONObject stats = s.db.getJSONObject("stats");
            return obj("bannerList", Store.map(s.all("banners"), b -> Store.pick(b, "id", "type", "shop_event_type", "id_resource", "access_url", "oss_key")),
                    "total_prize", stats.getDoubleValue("total_prize"), "total_number", stats.getLongValue("total_number"),
                    "packageList", Store.map(l, s::packageView));
        });
    }

    static JSONObject myPrizes(Store s, Req r, String state) {
        List<JSONObject> l = s.mine("prizes", r.user());
        l.removeIf(p -> !state.equals(p.getString("state")));
        return s.page(l, r, "prizeList", s::prizeView);
    }
}
