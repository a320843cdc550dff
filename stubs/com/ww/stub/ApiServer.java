// Stand-in for the app's API server (plus its OSS storage, STS token and WeChat token URL), on 127.0.0.1 only.
package com.ww.stub;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    interface Route { Object run(Req r); }

    static class Fail extends RuntimeException {
        Fail(String message) { super(message, null, false, false); }
    }

    static class Req {
        final Map<String, List<String>> params;
        final Headers headers;
        final Store s;
        String msg = "";

        Req(Map<String, List<String>> params, Headers headers, Store s) { this.params = params; this.headers = headers; this.s = s; }

        String p(String k) {
            List<String> v = params.get(k);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        String opt(String k) { return p(k) == null ? "" : p(k).trim(); }

        String need(String k, String err) {
            if (opt(k).isEmpty()) throw new Fail(err);
            return opt(k);
        }

        List<String> list(String k) {
            List<String> l = new ArrayList<>(params.getOrDefault(k, List.of()));
            l.removeIf(v -> v == null || v.isEmpty());
            return l;
        }

        /** answer[3]=x gives {3:x} */
        Map<String, String> indexed(String name) {
            Map<String, String> m = new LinkedHashMap<>();
            for (String k : params.keySet())
                if (k.startsWith(name + "[") && k.endsWith("]")) m.put(k.substring(name.length() + 1, k.length() - 1), p(k));
            return m;
        }

        String token() { return headers.getFirst("TOKEN"); }

        JSONObject userOrNull() {
            String id = token() == null ? null : s.tokens.get(token());
            return id == null ? null : s.get("users", id);
        }

        JSONObject user() {
            if (userOrNull() == null) throw new Fail("请先登录");
            return userOrNull();
        }

        static int num(String v, int def) {
            try { return Integer.parseInt(v.trim()); } catch (Exception e) { return def; }
        }
    }

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        try {
            store = new Store(baseUrl());
        } catch (IOException e) {
            server.stop(0);
            throw e;
        }
        UserRoutes.add(routes, store);
        PlayRoutes.add(routes, store);
        ShopRoutes.add(routes, store);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer a = new ApiServer(port);
        a.server.start();
        return a;
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Back to the seed state (tests start each case from it). */
    public void reset() throws IOException {
        synchronized (store) { store.reset(); }
    }

    public Map<String, Object> user(String mobile) {
        synchronized (store) { return store.userByMobile(mobile); }
    }

    /** The last captcha "sent by SMS" to this mobile (each one is also printed when sent). */
    public String lastCaptcha(String mobile) {
        synchronized (store) { return store.lastCaptcha.get(mobile); }
    }

    /** A live collection of the stand-in's data (e.g. "packages"), for tests that arrange state. */
    public List<Object> data(String collection) {
        synchronized (store) { return store.arr(collection); }
    }

    /** Stands in for a shop scanning the user's QR card: grants chances that user_lottery/guide hands out. */
    public void give(String mobile, int count) {
        synchronized (store) {
            store.add("gives", Store.obj("uid", store.userByMobile(mobile).getString("id"), "count", count,
                    "created", System.currentTimeMillis() / 1000, "claimed", "0"));
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("^/+", "");
            path = URLDecoder.decode(path.replace("+", "%2B"), UTF_8);
            if (path.startsWith("oss/")) {
                oss(ex, path.substring(4));
                return;
            }
            Map<String, List<String>> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (ct != null && ct.startsWith("multipart/form-data")) parseMultipart(body, ct, params);
            else parseForm(new String(body, UTF_8), params);
            if (path.startsWith("web_view/")) {
                page(ex, path.substring(9), params);
                return;
            }
            Object reply;
            if (path.equals("sns/oauth2/access_token")) reply = wechat(params);
            else if (path.equals("sts.php")) reply = sts();
            else reply = api(path, new Req(params, ex.getRequestHeaders(), store));
            send(ex, 200, "application/json; charset=utf-8", JSONObject.toJSONString(reply).getBytes(UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    private JSONObject api(String path, Req r) {
        Route route = routes.get(path);
        JSONObject env;
        synchronized (store) {
            try {
                if (route == null) throw new Fail("接口不存在");
                Object data = route.run(r);
                env = Store.obj("status", 1, "message", r.msg, "errorcode", "0", "data", data == null ? new JSONObject() : data);
            } catch (Fail f) {
                env = Store.obj("status", 0, "message", f.getMessage(), "errorcode", route == null ? "404" : "1001", "data", new JSONObject());
            }
        }
        System.out.println("[api] " + path + " -> " + env.get("status") + " " + env.get("message"));
        return env;
    }

    private void oss(HttpExchange ex, String key) throws IOException {
        String m = ex.getRequestMethod();
        byte[] b;
        // Unlike OSS, no signature or Authorization header is checked. A POST is stored as a raw
        // body, not read as an OSS form upload.
        if (m.equals("PUT") || m.equals("POST")) {
            b = ex.getRequestBody().readAllBytes();
            synchronized (store) { store.putObject(key, b, ex.getRequestHeaders().getFirst("Content-Type")); }
            ex.getResponseHeaders().add("ETag", "\"" + md5(b) + "\"");
            send(ex, 200, "text/plain", null);
            return;
        }
        String type;
        synchronized (store) { b = store.objects.get(key); type = store.objectTypes.get(key); }
        // A missing key gets a plain-text "NoSuchKey" body, not OSS's XML error document.
        if (b == null) send(ex, 404, "text/plain", "NoSuchKey".getBytes(UTF_8));
        else send(ex, 200, type, m.equals("HEAD") ? null : b);
    }

    /** What WeChat's oauth2/access_token answers: the same code always gives the same openid. */
    private Object wechat(Map<String, List<String>> params) {
        // Unlike WeChat's endpoint, no secret or grant_type is checked. Any non-empty code is
        // accepted, and it can be used again and again.
        String code = params.getOrDefault("code", Collections.singletonList(null)).get(0);
        if (code == null || code.isEmpty()) return Store.obj("errcode", 40029, "errmsg", "invalid code");
        String key = params.getOrDefault("appid", List.of("")).get(0) + "|" + code;
        return Store.obj("access_token", md5(("token" + key).getBytes(UTF_8)), "expires_in", 7200,
                "refresh_token", md5(("refresh" + key).getBytes(UTF_8)),
                "openid", "o" + md5(("openid" + key).getBytes(UTF_8)).substring(0, 27), "scope", "snsapi_userinfo");
    }

    private Object sts() {
        String id = UUID.randomUUID().toString().replace("-", "");
        return Store.obj("RequestId", id, "Credentials", Store.obj("AccessKeyId", "STS." + id.substring(0, 16),
                "AccessKeySecret", md5(("secret" + id).getBytes(UTF_8)), "SecurityToken", id + md5(id.getBytes(UTF_8)),
                "Expiration", System.currentTimeMillis() / 1000 + 3600));
    }

    private void page(HttpExchange ex, String name, Map<String, List<String>> params) throws IOException {
        String html;
        synchronized (store) {
            html = store.db.getJSONObject("pages").getString(name);
            JSONObject e = params.containsKey("id") ? store.get("events", params.get("id").get(0)) : null;
            if (html == null && name.equals("event") && e != null)
                html = "<h3>" + e.getString("name") + "</h3><p>" + e.getString(e.containsKey("summary") ? "summary" : "content") + "</p>";
        }
        if (html == null) send(ex, 404, "text/plain", "Not Found".getBytes(UTF_8));
        else send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"></head><body>" + html
                + "</body></html>").getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            if (body != null) o.write(body);
        }
    }

    private static void parseForm(String s, Map<String, List<String>> params) {
        if (s != null) for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            params.computeIfAbsent(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8), x -> new ArrayList<>())
                    .add(i < 0 ? null : URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
    }

    /** Text parts become parameters; a file part is stored as an object and its key becomes the value. */
    private void parseMultipart(byte[] body, String ct, Map<String, List<String>> params) {
        String boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), data = part.substring(h + 4).replaceAll("\r\n$", "");
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            String value = new String(bytes, UTF_8);
            if (head.contains("filename=\"")) {
                value = "upload/" + UUID.randomUUID().toString().replace("-", "");
                synchronized (store) { store.putObject(Store.BUCKET + "/" + value, bytes, null); }
            }
            params.computeIfAbsent(head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1"), x -> new ArrayList<>()).add(value);
        }
    }

    static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
