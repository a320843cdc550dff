// Part of the API server stand-in: its in-memory state (seeded from stubs/seed.json) and the reply beans built from it.
package com.ww.stub;

import com.alibaba.fastjson.*;
import com.alibaba.fastjson.parser.Feature;

import java.io.*;
import java.math.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.function.*;
import java.util.zip.*;

class Store {
    static final String BUCKET = "dodraw";
    JSONObject db;
    final String base;
    final Map<String, String> tokens = new HashMap<>(), lastCaptcha = new HashMap<>(), objectTypes = new HashMap<>();
    final Map<String, String[]> captchas = new HashMap<>();
    final Map<String, byte[]> objects = new HashMap<>();
    final Random random = new Random();

    Store(String base) throws IOException {
        this.base = base;
        reset();
    }

    void reset() throws IOException {
        for (Map<?, ?> m : List.of(tokens, lastCaptcha, objectTypes, captchas, objects)) m.clear();
        String text = Files.readString(Paths.get(System.getProperty("wishplus.seed", "stubs/seed.json")));
        db = JSON.parseObject(text.replace("{base}", base), Feature.OrderedField);
        placeholders(db);
        for (JSONObject u : all("users")) qr(u);
    }

    // ---- collections ----
    JSONArray arr(String name) {
        if (db.getJSONArray(name) == null) db.put(name, new JSONArray());
        return db.getJSONArray(name);
    }

    static List<JSONObject> objs(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        if (a != null) for (Object o : a) l.add((JSONObject) o);
        return l;
    }

    List<JSONObject> all(String name) { return objs(arr(name)); }

    List<JSONObject> find(String name, Predicate<JSONObject> p) {
        List<JSONObject> l = all(name);
        l.removeIf(p.negate());
        return l;
    }

    List<JSONObject> mine(String name, JSONObject user) {
        return newestFirst(find(name, o -> user.getString("id").equals(o.getString("uid"))));
    }

    JSONObject get(String name, String id) {
        for (JSONObject o : all(name)) if (o.getString("id").equals(id)) return o;
        return null;
    }

    JSONObject add(String name, JSONObject o) {
        int max = 0;
        for (JSONObject x : all(name)) max = Math.max(max, x.getIntValue("id"));
        o.put("id", String.valueOf(max + 1));
        arr(name).add(o);
        return o;
    }

    static List<JSONObject> newestFirst(List<JSONObject> l) {
        l.sort((a, b) -> b.getIntValue("id") - a.getIntValue("id"));
        return l;
    }

    static String now() { return String.valueOf(System.currentTimeMillis() / 1000); }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject pick(JSONObject src, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) if (src.get(k) != null) o.put(k, src.get(k));
        return o;
    }

    static JSONArray map(List<JSONObject> l, Function<JSONObject, JSONObject> f) {
        JSONArray a = new JSONArray();
        for (JSONObject o : l) a.add(f.apply(o));
        return a;
    }

    static String money(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    /** Paging of api-contract 0.5: last_value is the id of the last item already sent. */
    JSONObject page(List<JSONObject> items, ApiServer.Req r, String key, Function<JSONObject, JSONObject> view) {
        String last = r.p("last_value");
        int start = 0, limit = ApiServer.Req.num(r.p("limit"), 10);
        if (last != null && !last.isEmpty()) {
            start = items.size();
            for (int i = 0; i < items.size(); i++) if (last.equals(items.get(i).getString("id"))) start = i + 1;
        }
        int end = Math.min(items.size(), start + (limit > 0 ? limit : 10));
        String lastSent = end > start ? items.get(end - 1).getString("id") : last == null ? "" : last;
        return obj(key, map(items.subList(start, end), view),
                "paging", obj("is_more", end < items.size() ? "1" : "0", "last_value", lastSent));
    }

    // ---- users ----
    JSONObject userByMobile(String mobile) {
        for (JSONObject u : all("users")) if (mobile != null && mobile.equals(u.getString("mobile"))) return u;
        return null;
    }

    JSONObject newUser(String mobile, String nick) {
        JSONObject u = add("users", obj("mobile", mobile, "passwd", "", "secret", "", "nick", nick, "sex", "", "birth", "",
                "mail", "", "money", "0.00", "join_count", 0, "oss_key", "", "id_config_city", "", "answers", new JSONObject(),
                "sns", new JSONObject(), "favorites", new JSONArray()));
        qr(u);
        return u;
    }

    String login(JSONObject u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.getString("id"));
        return t;
    }

    void qr(JSONObject u) {
        String key = "qr/" + u.getString("id") + ".png";
        putObject(BUCKET + "/" + key, png(key), "image/png");
        u.put("qr_code", base + "oss/" + BUCKET + "/" + key);
    }

    JSONObject userView(JSONObject u, String token) {
        JSONObject v = pick(u, "qr_code", "id", "oss_key", "nick", "sex", "birth", "mail", "money", "id_config_city",
                "mobile", "join_count");
        String qs = String.join(",", u.getJSONObject("answers").keySet());
        return v.fluentPut("event_count", String.valueOf(mine("participants", u).size()))
                .fluentPut("winning_count", String.valueOf(mine("prizes", u).size()))
                .fluentPut("has_secret", u.getString("secret").isEmpty() ? "0" : "1")
                .fluentPut("has_passwd", u.getString("passwd").isEmpty() ? "0" : "1")
                .fluentPut("has_problem", qs.isEmpty() ? "0" : "1").fluentPut("ids_config_security_question", qs)
                .fluentPut("token", token);
    }

    void sendCaptcha(String mobile, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(mobile + "#" + type, new String[]{code, String.valueOf(System.currentTimeMillis() + 600000)});
        lastCaptcha.put(mobile, code);
        System.out.println("[SMS " + mobile + "] 您的验证码是" + code + "，10分钟内有效。");
    }

    void checkCaptcha(String mobile, String type, String code) {
        String[] c = captchas.get(mobile + "#" + type);
        if (c == null || code == null || !c[0].equals(code.trim()) || Long.parseLong(c[1]) < System.currentTimeMillis())
            throw new ApiServer.Fail("验证码错误");
        captchas.remove(mobile + "#" + type);
    }

    // ---- places ----
    String cityNames(String ids) {
        List<String> names = new ArrayList<>();
        for (String id : ids.split(",")) if (get("cities", id.trim()) != null) names.add(get("cities", id.trim()).getString("name"));
        return String.join("-", names);
    }

    boolean inCity(String cityId, String wanted) {
        for (JSONObject c = get("cities", cityId); c != null; c = get("cities", c.getString("pid")))
            if (c.getString("id").equals(wanted)) return true;
        return false;
    }

    static float distance(double lat1, double lon1, double lat2, double lon2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return (float) (6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    // ---- reply beans ----
    JSONObject packageView(JSONObject p) {
        return pick(p, "id", "name", "summary", "count", "join_count", "oss_key", "period")
                .fluentPut("is_hot", "hot".equals(p.getString("state")) ? "1" : "0")
                .fluentPut("is_history", "past".equals(p.getString("state")) ? "1" : "0");
    }

    JSONObject gift(JSONObject prize) {
        for (JSONObject g : objs(get("packages", prize.getString("id_package")).getJSONArray("gifts")))
            if (g.getString("id").equals(prize.getString("id_gift"))) return g;
        return null;
    }

    JSONObject prizeView(JSONObject pr) {
        JSONObject g = gift(pr);
        JSONObject v = pick(pr, "id", "created", "delivery_order", "person_name", "post", "ids_config_city", "address", "mobile")
                .fluentPut("name", g.getString("name")).fluentPut("oss_key", g.getString("oss_key"))
                .fluentPut("worth", g.getString("worth")).fluentPut("is_cash_award", "1".equals(g.getString("cash")) ? "1" : "0");
        if (pr.containsKey("ids_config_city")) v.put("citys", cityNames(pr.getString("ids_config_city")));
        return v;
    }

    JSONObject winningView(JSONObject pr, boolean mask) {
        JSONObject g = gift(pr), u = get("users", pr.getString("uid")), shop = get("shops", g.getString("id_shop"));
        String m = u.getString("mobile");
        if (mask && m.length() == 11) m = m.substring(0, 3) + "****" + m.substring(7);
        return obj("id", pr.getString("id"), "created", pr.getString("created"), "prize_name", g.getString("name"),
                "shop_name", shop == null ? "" : shop.getString("name"),
                "event_name", get("packages", pr.getString("id_package")).getString("name"),
                "oss_key", u.getString("oss_key"), "nick", u.getString("nick"), "mobile", m);
    }

    JSONObject participantView(JSONObject p) {
        JSONObject u = get("users", p.getString("uid"));
        return obj("id", p.getString("id"), "oss_key", u.getString("oss_key"), "nick", u.getString("nick"),
                "mobile", u.getString("mobile"), "content", p.getString("content"), "created", p.getString("created"));
    }

    List<JSONObject> participants(String key, String id) {
        return newestFirst(find("participants", p -> id.equals(p.getString(key))));
    }

    JSONObject eventView(JSONObject e) {
        return pick(e, "id", "id_config_shop_event_type", "cover_oss_key", "name", "viewer_count", "created")
                .fluentPut("join_count", String.valueOf(participants("id_event", e.getString("id")).size()));
    }

    String eventStr(String shopId) {
        Set<String> types = new LinkedHashSet<>();
        for (JSONObject e : find("events", e -> shopId.equals(e.getString("id_shop")))) types.add(e.getString("id_config_shop_event_type"));
        return String.join(",", types);
    }

    JSONObject shopItemView(JSONObject s, float distance) {
        return pick(s, "id", "id_config_shop_type", "cover_oss_key", "name", "summary", "created")
                .fluentPut("event_str", eventStr(s.getString("id"))).fluentPut("distance", distance);
    }

    // ---- object storage ----
    void putObject(String path, byte[] bytes, String type) {
        objects.put(path, bytes);
        objectTypes.put(path, type == null ? "application/octet-stream" : type);
    }

    private void placeholders(Object o) {
        if (o instanceof Map) for (Object v : ((Map<?, ?>) o).values()) placeholders(v);
        else if (o instanceof List) for (Object v : (List<?>) o) placeholders(v);
        else if (o instanceof String && ((String) o).matches("[a-z0-9_]+(/[a-z0-9_]+)*\\.(png|jpg)"))
            putObject(BUCKET + "/" + o, png((String) o), "image/png");
    }

    /** A solid 96x96 PNG whose colour follows the key. */
    static byte[] png(String key) {
        int rgb = (key.hashCode() & 0x7f7f7f) + 0x303030, n = 96;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int i = 0; i < n * (3 * n + 1); i++) z.write(i % (3 * n + 1) == 0 ? 0 : rgb >> (16 - 8 * ((i % (3 * n + 1) - 1) % 3)));
            }
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(d, "IHDR", new byte[]{0, 0, 0, (byte) n, 0, 0, 0, (byte) n, 8, 2, 0, 0, 0});
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
