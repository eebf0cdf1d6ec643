/*
 * A test replacement for the merchant app's servers, at one origin on 127.0.0.1: the merchant
 * back end (CAS, CBS and OPS paths as NetworkManager builds them, with or without a leading
 * /cas, /cbs or /ops), the content service that hands out upload credentials (FilerService) and
 * the object storage that OSSClient puts files into (path style /bucket/objectKey), and the
 * merchant's web site (its help page).
 * Plain com.sun.net.httpserver, state kept in memory (State), seeded from seed.json beside it.
 * It sends no SMS: each validation code is printed on the console, as a gateway would deliver it,
 * and kept for lastCode(mobile).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    public static final int OK = 100000, EXPIRED = 900101, FAILED = 300001, FORBIDDEN = 300403, NOT_FOUND = 300404, ERROR = 300500;
    static final Gson gson = new Gson();
    static final SecureRandom random = new SecureRandom();

    public final State state;
    /** Live sessions by cookie value. */
    public final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** Prints one line per request when true (or -Dstubserver.verbose=true). */
    public volatile boolean verbose = Boolean.getBoolean("stubserver.verbose");

    private final HttpServer http;
    private final ExecutorService pool;
    private final String url;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();

    public static class Session {
        public String token, accountId, resetMobile, pendingNewMobile;
        public boolean resetVerified;
    }

    interface Handler { Object handle(Req r) throws Exception; }

    /** A failed call: answered with HTTP 200, this resultCode and a readable resultMessage. */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message, null, false, false); this.code = code; }
    }

    static Fail fail(String message) { return new Fail(FAILED, message); }

    static Fail notFound(String message) { return new Fail(NOT_FOUND, message); }

    /** Starts a seeded server on a free port of 127.0.0.1. */
    public static BackendServer start() {
        try {
            return new BackendServer();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 50);
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        state = State.load(url);
        Accounts.register(this);
        Products.register(this);
        Orders.register(this);
        Storage.register(this);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    public String url() { return url; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last validation code sent to this mobile, or null. */
    public String lastCode(String mobile) {
        synchronized (state) {
            for (int i = state.sms.size() - 1; i >= 0; i--)
                if (state.sms.get(i).mobile.equals(mobile)) return state.sms.get(i).code;
            return null;
        }
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start();
        System.out.println("Back-end replacement listening at " + s.url());
        System.out.println("Merchant accounts:");
        for (State.Account a : s.state.accounts)
            System.out.println("  " + a.mobile + " / " + a.loginName + " / " + a.password + "  " + a.merchant.name);
        Thread.currentThread().join();
    }

    // ---- routing ----
    void get(String path, Handler h) { routes.put("GET " + path, h); }

    void post(String path, Handler h) { routes.put("POST " + path, h); }

    /** Routes that need no logged-in session. */
    void openGet(String path, Handler h) { get(path, h); open.add("GET " + path); }

    void openPost(String path, Handler h) { post(path, h); open.add("POST " + path); }

    private void serve(HttpExchange ex) {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if (path.matches("/(cas|cbs|ops)/.*")) path = path.substring(4);
            byte[] raw = ex.getRequestBody().readAllBytes();
            if (Storage.serveRaw(this, ex, method, path, raw)) {
                log(method, path, "raw");
                return;
            }
            String key = method + " " + path;
            Handler h = routes.get(key);
            Req r = new Req(this, ex, raw);
            JsonObject out = new JsonObject();
            synchronized (state) {
                try {
                    if (h == null) throw notFound("接口不存在：" + path);
                    if (!open.contains(key) && r.account() == null) throw new Fail(EXPIRED, "登录已失效，请重新登录");
                    Object res = h.handle(r);
                    out.addProperty("resultCode", OK);
                    if (res != null)
                        for (Map.Entry<String, JsonElement> e : gson.toJsonTree(res).getAsJsonObject().entrySet())
                            if (!e.getKey().equals("resultCode")) out.add(e.getKey(), e.getValue());
                } catch (Fail f) {
                    out.addProperty("resultCode", f.code);
                    out.addProperty("resultMessage", f.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    out.addProperty("resultCode", ERROR);
                    out.addProperty("resultMessage", "服务器内部错误：" + e);
                }
            }
            log(method, path, out.get("resultCode").getAsString());
            if (r.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
            send(ex, 200, "application/json;charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private void log(String method, String path, String result) {
        if (verbose) System.out.println("[stubserver] " + method + " " + path + " -> " + result);
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    Session newSession() {
        Session s = new Session();
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        s.token = sb.toString();
        sessions.put(s.token, s);
        return s;
    }

    /** Makes a validation code, keeps it and "delivers" it on the console. */
    String sendCode(String mobile, String purpose, String what) {
        State.Sms sms = new State.Sms();
        sms.mobile = mobile;
        sms.purpose = purpose;
        sms.code = String.format("%06d", random.nextInt(1000000));
        sms.time = System.currentTimeMillis();
        state.sms.add(sms);
        System.out.println("[短信网关] 发送至 " + mobile + "：您的验证码为 " + sms.code + "（" + what + "），10分钟内有效。");
        return sms.code;
    }

    /** Checks and uses the newest code of this purpose sent to this mobile. */
    void useCode(String purpose, String mobile, String code) {
        checkCode(purpose, mobile, code).used = true;
    }

    /** Checks the newest code of this purpose sent to this mobile and returns it, not yet used. */
    State.Sms checkCode(String purpose, String mobile, String code) {
        if (code == null || code.isEmpty()) throw fail("请输入验证码");
        for (int i = state.sms.size() - 1; i >= 0; i--) {
            State.Sms s = state.sms.get(i);
            if (!s.mobile.equals(mobile) || !s.purpose.equals(purpose)) continue;
            if (s.used) break;
            if (System.currentTimeMillis() - s.time > 10 * 60 * 1000L) throw fail("验证码已过期，请重新获取");
            if (!s.code.equals(code.trim())) throw fail("验证码错误");
            return s;
        }
        throw fail("请先获取验证码");
    }

    /** One request: query, form or JSON body, and the session named by its cookie. */
    static class Req {
        final BackendServer srv;
        final State st;
        final HttpExchange ex;
        final Map<String, String> params = new HashMap<>();
        JsonObject body = new JsonObject();
        Session session;
        String setCookie;

        Req(BackendServer srv, HttpExchange ex, byte[] raw) {
            this.srv = srv;
            this.st = srv.state;
            this.ex = ex;
            parse(ex.getRequestURI().getRawQuery());
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.contains("x-www-form-urlencoded")) parse(text);
            else if (text.startsWith("{")) {
                try {
                    body = JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException e) {
                    body = new JsonObject(); // a broken body reads as "nothing given"
                }
            }
            String cookies = ex.getRequestHeaders().getFirst("Cookie");
            if (cookies != null)
                for (String c : cookies.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals("SESSION") && srv.sessions.containsKey(kv[1])) session = srv.sessions.get(kv[1]);
                }
        }

        private void parse(String q) {
            if (q == null || q.isEmpty()) return;
            for (String p : q.split("&")) {
                if (p.isEmpty()) continue;
                String[] kv = p.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }

        /** A parameter from the JSON body, the form or the query; null when absent. */
        String str(String k) {
            JsonElement e = body.get(k);
            if (e != null && e.isJsonPrimitive()) return e.getAsString();
            return params.get(k);
        }

        String need(String k, String message) {
            String v = str(k);
            if (v == null || v.trim().isEmpty()) throw fail(message);
            return v.trim();
        }

        int num(String k, int def) {
            String v = str(k);
            try {
                return v == null ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        <T> T as(Class<T> c) { return gson.fromJson(body, c); }

        /** The session, made (with its cookie) when the request carries none. */
        Session session() {
            if (session == null) {
                session = srv.newSession();
                setCookie = "SESSION=" + session.token + "; Path=/; HttpOnly";
            }
            return session;
        }

        State.Account account() { return session == null || session.accountId == null ? null : st.account(session.accountId); }

        State.Account me() {
            State.Account a = account();
            if (a == null) throw new Fail(EXPIRED, "登录已失效，请重新登录");
            return a;
        }

        String merchantId() { return me().merchant.id; }

        void permit(String permission) {
            if (!me().permissions.contains(permission)) throw new Fail(FORBIDDEN, "当前账号没有此操作权限");
        }
    }

    // ---- small helpers shared by the areas ----
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new java.util.LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Rows [(page-1)*size, page*size) of the list, an empty list past the end. */
    static <T> List<T> page(List<T> all, int pageNumber, int pageSize) {
        if (pageNumber < 1) pageNumber = 1;
        if (pageSize < 1) pageSize = 10;
        int from = (pageNumber - 1) * pageSize;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    static <T> List<T> newestFirst(List<T> list) {
        List<T> l = new ArrayList<>(list);
        Collections.reverse(l);
        return l;
    }

    static boolean empty(String s) { return s == null || s.trim().isEmpty(); }
}
