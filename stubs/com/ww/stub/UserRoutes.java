// Part of the API server stand-in: user/*, user_address/*, user_money/* and image/upload.
package com.ww.stub;

import com.alibaba.fastjson.JSONObject;
import com.ww.stub.ApiServer.*;

import java.math.BigDecimal;
import java.util.*;

import static com.ww.stub.Store.obj;

/**
 * Registers the user, address, bank-card, withdrawal and image-upload routes in the route map.
 * Each route is a lambda over the request that reads parameters, checks them against the shared
 * Store, changes the stored JSON objects in place, and returns a JSONObject payload or null.
 * Errors are raised as Fail with a message. Routes that need a captcha pass checkCaptcha a type
 * code ("1" to "5"), and that code must match the type the captcha was sent with through
 * send_captcha. Static helpers validate mobile numbers (1 followed by ten digits), payment secrets
 * and security answers, and check that an address belongs to the user. Other helpers shape
 * addresses and withdrawal records into their output fields.
 */
class UserRoutes {
    static final String[] SNS = {"", "微信用户", "QQ用户", "微博用户"};

    static void add(Map<String, Route> m, Store s) {
        m.put("user/send_captcha", r -> {
            String mobile = mobile(r, "mobile"), type = r.opt("type");
            JSONObject owner = s.userByMobile(mobile);
            if (!type.matches("[1-5]")) throw new Fail("验证码类型错误");
            if (type.equals("1") && owner != null) throw new Fail("该手机号已注册");
            if (type.equals("2") && owner == null) throw new Fail("该手机号未注册");
            if ((type.equals("3") || type.equals("5")) && owner != null) throw new Fail("该手机号已被绑定");
            if (type.equals("4") && !mobile.equals(r.user().getString("mobile"))) throw new Fail("手机号与当前绑定的不一致");
            s.sendCaptcha(mobile, type);
            r.msg = "验证码已发送至" + mobile;
            return null;
        });
        m.put("user/regist", r -> {
            String mobile = mobile(r, "mobile"), passwd = r.need("passwd", "请输入密码");
            if (s.userByMobile(mobile) != null) throw new Fail("该手机号已注册");
            s.checkCaptcha(mobile, "1", r.p("captcha"));
            JSONObject u = s.newUser(mobile, "用户" + mobile.substring(7)).fluentPut("passwd", passwd);
            return obj("user", s.userView(u, s.login(u)));
        });
        m.put("user/login", r -> {
            JSONObject u = s.userByMobile(r.need("mobile", "请输入手机号"));
            if (u == null) throw new Fail("该手机号未注册");
            if (u.getString("passwd").isEmpty() || !u.getString("passwd").equalsIgnoreCase(r.p("passwd"))) throw new Fail("密码错误");
            return obj("user", s.userView(u, s.login(u)));
        });
        m.put("user/login_by_s_n_s", r -> {
            String t = r.opt("type"), id = r.need("id", "授权失败");
            if (!t.matches("[1-3]")) throw new Fail("登录类型错误");
            JSONObject u = null;
            for (JSONObject x : s.all("users")) if (id.equals(x.getJSONObject("sns").getString(t))) u = x;
            if (u == null) {
                u = s.newUser("", SNS[Integer.parseInt(t)] + id.substring(Math.max(0, id.length() - 4)));
                u.getJSONObject("sns").put(t, id);
            }
            return obj("user", s.userView(u, s.login(u)));
        });
        m.put("user/get_profile", r -> obj("user", s.userView(r.user(), r.token())));
        m.put("user/modify_profile", r -> {
            JSONObject u = r.user();
            if (!r.opt("sex").matches("[01]?")) throw new Fail("性别错误");
            if (!r.opt("id_config_city").isEmpty() && s.get("cities", r.opt("id_config_city")) == null) throw new Fail("城市不存在");
            for (String k : new String[]{"nick", "sex", "birth", "mail", "id_config_city"}) if (!r.opt(k).isEmpty()) u.put(k, r.opt(k));
            return null;
        });
        m.put("user/forgot_passwd", r -> {
            String mobile = mobile(r, "mobile"), passwd = r.need("new_passwd", "请输入新密码");
            JSONObject u = s.userByMobile(mobile);
            if (u == null) throw new Fail("该手机号未注册");
            s.checkCaptcha(mobile, "2", r.p("captcha"));
            u.put("passwd", passwd);
            return null;
        });
        m.put("user/modify_passwd", r -> {
            JSONObject u = r.user();
            if (!u.getString("passwd").equalsIgnoreCase(r.p("passwd"))) throw new Fail("原密码错误");
            u.put("passwd", r.need("new_passwd", "请输入新密码"));
            return null;
        });
        m.put("user/set_passwd", r -> {
            JSONObject u = r.user();
            if (!u.getString("passwd").isEmpty()) throw new Fail("已设置过登录密码");
            u.put("passwd", r.need("passwd", "请输入密码"));
            return null;
        });
        m.put("user/set_mobile", r -> {
            JSONObject u = r.user();
            String mobile = mobile(r, "mobile");
            if (s.userByMobile(mobile) != null) throw new Fail("该手机号已被绑定");
            s.checkCaptcha(mobile, "3", r.p("captcha"));
            u.put("mobile", mobile);
            return null;
        });
        m.put("user/modify_mobile", r -> {
            JSONObject u = r.user();
            String mobile = mobile(r, "new_mobile");
            if (s.userByMobile(mobile) != null) throw new Fail("该手机号已被绑定");
            s.checkCaptcha(u.getString("mobile"), "4", r.p("captcha_4_om"));
            s.checkCaptcha(mobile, "5", r.p("captcha_4_nm"));
            u.put("mobile", mobile);
            return null;
        });
        m.put("user/set_secret", r -> {
            JSONObject u = r.user();
            if (!u.getString("secret").isEmpty()) throw new Fail("已设置过支付密码");
            u.put("secret", r.need("secret", "请输入支付密码"));
            return null;
        });
        m.put("user/check_secret", r -> {
            checkSecret(r.user(), r.p("secret"));
            return null;
        });
        m.put("user/modify_secret", r -> {
            checkSecret(r.user(), r.p("secret")).put("secret", r.need("new_secret", "请输入新支付密码"));
            return null;
        });
        m.put("user/forgot_secret", r -> {
            checkAnswers(r.user(), r.indexed("answer")).put("secret", r.need("secret", "请输入新支付密码"));
            return null;
        });
        m.put("user/set_problem", r -> {
            JSONObject u = r.user();
            if (!u.getJSONObject("answers").isEmpty()) throw new Fail("已设置过安全问题");
            u.put("answers", answers(s, r.indexed("answer")));
            return null;
        });
        m.put("user/check_problem", r -> {
            checkAnswers(r.user(), r.indexed("answer"));
            return null;
        });
        m.put("user/modify_problem", r -> {
            checkAnswers(r.user(), r.indexed("answer")).put("answers", answers(s, r.indexed("new_answer")));
            return null;
        });
        m.put("image/upload", r -> {
            JSONObject u = r.user();
            if (!"1".equals(r.p("type"))) throw new Fail("上传类型错误");
            u.put("oss_key", r.need("oss_key", "请选择图片"));
            return obj("oss_key", u.getString("oss_key"));
        });

        m.put("user_address/get_list", r -> {
            List<JSONObject> l = s.mine("addresses", r.user());
            l.sort(Comparator.comparing((JSONObject a) -> !"1".equals(a.getString("is_default"))).thenComparing(a -> a.getIntValue("id")));
            return obj("addressList", Store.map(l, a -> address(s, a)));
        });
        m.put("user_address/add", r -> {
            JSONObject u = r.user();
            JSONObject a = obj("uid", u.getString("id"), "is_default", s.mine("addresses", u).isEmpty() ? "1" : "0", "created", Store.now());
            fillAddress(s, r, a);
            return obj("address", address(s, s.add("addresses", a)));
        });
        m.put("user_address/modify", r -> {
            JSONObject a = myAddress(s, r);
            fillAddress(s, r, a);
            return obj("address", address(s, a));
        });
        m.put("user_address/set_as_default", r -> {
            JSONObject a = myAddress(s, r);
            for (JSONObject x : s.mine("addresses", r.user())) x.put("is_default", x == a ? "1" : "0");
            return null;
        });
        m.put("user_address/remove", r -> {
            JSONObject a = myAddress(s, r);
            s.arr("addresses").remove(a);
            List<JSONObject> rest = s.mine("addresses", r.user());
            if ("1".equals(a.getString("is_default")) && !rest.isEmpty()) rest.get(rest.size() - 1).put("is_default", "1");
            return null;
        });

        m.put("user_money/get_bank_list", r -> obj("bankList", Store.map(s.mine("banks", r.user()),
                b -> Store.pick(b, "id", "id_config_bank_type", "name", "account", "bank", "mobile"))));
        m.put("user_money/add_bank", r -> {
            JSONObject u = r.user();
            String type = r.opt("id_config_bank_type").isEmpty() ? "0" : r.opt("id_config_bank_type");
            if (!type.equals("0") && s.get("bank_types", type) == null) throw new Fail("银行类型不存在");
            JSONObject b = s.add("banks", obj("uid", u.getString("id"), "id_config_bank_type", type, "name", r.need("name", "请输入持卡人姓名"),
                    "account", r.need("account", "请输入卡号"), "bank", r.need("bank", "请输入开户银行"), "mobile", r.opt("mobile")));
            return obj("bank", Store.pick(b, "id", "id_config_bank_type", "name", "account", "bank", "mobile"));
        });
        m.put("user_money/withdraw", r -> {
            JSONObject u = checkSecret(r.user(), r.p("secret"));
            BigDecimal amount, money = new BigDecimal(u.getString("money"));
            try { amount = new BigDecimal(r.need("amount", "请输入提现金额")); } catch (NumberFormatException e) { throw new Fail("提现金额错误"); }
            if (amount.signum() <= 0) throw new Fail("提现金额错误");
            if (amount.compareTo(money) > 0) throw new Fail("余额不足");
            JSONObject rec = s.add("records", obj("uid", u.getString("id"), "amount", Store.money(amount), "bank", r.need("bank", "请选择银行卡"),
                    "account", r.need("account", "请选择银行卡"), "name", r.need("name", "请选择银行卡"), "mobile", r.opt("mobile"),
                    "status", "0", "created", Store.now()));
            u.put("money", Store.money(money.subtract(amount)));
            r.msg = "提现申请已提交";
            return obj("record", record(rec), "money", u.getString("money"));
        });
        m.put("user_money/get_withdraw_record", r -> s.page(s.mine("records", r.user()), r, "recordList", UserRoutes::record));
    }

    static String mobile(Req r, String key) {
        String m = r.need(key, "请输入手机号");
        if (!m.matches("1\\d{10}")) throw new Fail("手机号格式错误");
        return m;
    }

    static JSONObject checkSecret(JSONObject u, String secret) {
        if (u.getString("secret").isEmpty()) throw new Fail("请先设置支付密码");
        if (!u.getString("secret").equalsIgnoreCase(secret)) throw new Fail("支付密码错误");
        return u;
    }

    static JSONObject checkAnswers(JSONObject u, Map<String, String> given) {
        JSONObject answers = u.getJSONObject("answers");
        if (answers.isEmpty()) throw new Fail("未设置安全问题");
        for (String q : answers.keySet())
            if (given.get(q) == null || !given.get(q).trim().equals(answers.getString(q))) throw new Fail("安全问题回答错误");
        return u;
    }

    static JSONObject answers(Store s, Map<String, String> given) {
        JSONObject a = new JSONObject(true);
        for (Map.Entry<String, String> e : given.entrySet()) {
            if (s.get("questions", e.getKey()) == null) throw new Fail("安全问题不存在");
            if (e.getValue() == null || e.getValue().trim().isEmpty()) throw new Fail("请填写答案");
            a.put(e.getKey(), e.getValue().trim());
        }
        if (a.size() < 2) throw new Fail("请回答两个安全问题");
        return a;
    }

    static JSONObject myAddress(Store s, Req r) {
        JSONObject a = s.get("addresses", r.need("id", "地址不存在"));
        if (a == null || !a.getString("uid").equals(r.user().getString("id"))) throw new Fail("地址不存在");
        return a;
    }

    static void fillAddress(Store s, Req r, JSONObject a) {
        List<String> cities = r.list("ids_config_city[]");
        if (cities.isEmpty() || cities.stream().anyMatch(c -> s.get("cities", c) == null)) throw new Fail("请选择所在地区");
        a.fluentPut("name", r.need("name", "请输入收货人")).fluentPut("mobile", r.need("mobile", "请输入联系电话"))
                .fluentPut("address", r.need("address", "请输入详细地址")).fluentPut("post", r.opt("post"))
                .put("ids_config_city", String.join(",", cities));
    }

    static JSONObject address(Store s, JSONObject a) {
        return Store.pick(a, "id", "name", "ids_config_city", "post", "address", "mobile", "is_default", "created")
                .fluentPut("citys", s.cityNames(a.getString("ids_config_city")));
    }

    static JSONObject record(JSONObject x) {
        return Store.pick(x, "id", "amount", "bank", "account", "name", "mobile", "status", "created");
    }
}
