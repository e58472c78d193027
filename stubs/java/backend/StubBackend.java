/*
 * STAND-IN: this class stands for the game's account / billing / role-report server (the host behind
 * login_uri and pay_uri, see com.telsavan.common.UrlKey), which cannot be had. It exists only for
 * running and testing the app on this machine: a plain in-memory HTTP server bound to 127.0.0.1,
 * answering each path from what it was sent (accounts it registered, codes it issued, sessions and
 * identities it recorded). Nothing is persisted and nothing is contacted.
 *
 * Wire format: every answer is HTTP 200 with {"code":int,"msg":string,"data":object}; code 0 is success.
 */
package backend;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * In-memory stand-in backend. Start with {@link #start(int)} (0 = any free port) or run {@link #main}.
 */
public class StubBackend {

    /** Codes for refused input. */
    public static final int BAD_INPUT = 1001;
    public static final int ACCOUNT_EXISTS = 1002;
    public static final int WRONG_LOGIN = 1003;
    public static final int BAD_SESSION = 1004;
    public static final int WRONG_CODE = 1005;
    public static final int UNKNOWN_UID = 1006;

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer server;
    private final ExecutorService executor;
    private final String host;

    // state (all thread-safe)
    private final AtomicLong nextUid = new AtomicLong(100001);
    private final Map<String, String[]> accounts = new ConcurrentHashMap<>();   // account -> {uid, password}
    private final Map<String, String> phoneUids = new ConcurrentHashMap<>();    // phone -> uid
    private final Set<String> uids = ConcurrentHashMap.newKeySet();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();     // uid -> last session issued
    private final Map<String, Integer> identities = new ConcurrentHashMap<>();  // uid -> 1 once verified
    private final Map<String, String> codes = new ConcurrentHashMap<>();        // phone -> last code
    private final Map<String, Long> onlineTimes = new ConcurrentHashMap<>();    // uid -> sum of online_time
    private final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private volatile int floatType = 0;
    private volatile int sessionCode = 0;
    private volatile String sessionMsg = null;

    /** One request as it reached the server. */
    private static final class Request {
        final String method;
        final String path;
        final Map<String, Object> body;

        Request(String method, String path, Map<String, Object> body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }
    }

    /** A finished answer: code, msg and data. */
    private static final class Answer {
        final int code;
        final String msg;
        final Map<String, Object> data;

        Answer(int code, String msg, Map<String, Object> data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    private StubBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        host = "http://127.0.0.1:" + getPort();
    }

    // ------------------------------------------------------------------ lifecycle

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static StubBackend start(int port) {
        try {
            return new StubBackend(port);
        } catch (IOException e) {
            throw new IllegalStateException("StubBackend cannot listen on port " + port, e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Runs the stand-in until killed; port from args[0], default 18080. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        StubBackend backend = start(port);
        System.out.println("StubBackend listening on http://127.0.0.1:" + backend.getPort());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ test hooks

    /** The last code issued for a phone, or null. */
    public String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Makes checkOrder answer result 1 for this order from now on. */
    public void markPaid(String orderId) {
        paidOrders.add(orderId);
    }

    /** Every request so far, in order, as "METHOD /path". */
    public List<String> requests() {
        List<String> out = new ArrayList<>();
        synchronized (requests) {
            for (Request r : requests) out.add(r.method + " " + r.path);
        }
        return out;
    }

    /** Number of requests whose path ends with the given suffix (e.g. "/login"). */
    public int count(String pathSuffix) {
        int n = 0;
        synchronized (requests) {
            for (Request r : requests) if (r.path.endsWith(pathSuffix)) n++;
        }
        return n;
    }

    /** JSON body of the last request whose path ends with the suffix, or null when none came. */
    public Map<String, Object> lastBody(String pathSuffix) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                Request r = requests.get(i);
                if (r.path.endsWith(pathSuffix)) return r.body;
            }
        }
        return null;
    }

    /** Session reports answer this code and msg until cleared (code 0 clears). */
    public void answerSessionWith(int code, String msg) {
        sessionMsg = msg;
        sessionCode = code;
    }

    /** Session reports answer this code and msg until cleared (null or 0 clears). */
    public void answerSessionWith(Integer code, String msg) {
        answerSessionWith(code == null ? 0 : code.intValue(), msg);
    }

    /** float_type put in login answers (0 NAVIGATION, 1 INDEX, 2 NONE). */
    public void setFloatType(int floatType) {
        this.floatType = floatType;
    }

    /** Sum of online_time in the accepted session reports of a uid (0 when none). */
    public long onlineTime(String uid) {
        Long t = onlineTimes.get(uid);
        return t == null ? 0 : t;
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String[] p = path.split("/");   // "", "api", appid, channel, action
            boolean api = p.length == 5 && ("api".equals(p[1]) || "pay".equals(p[1]));

            if ("GET".equals(method) && (path.matches("/float/1\\.0/.*\\.html") || path.startsWith("/h5/"))) {
                requests.add(new Request(method, path, Collections.<String, Object>emptyMap()));
                sendHtml(ex, path);
                return;
            }
            if (!"POST".equals(method) || !api) {
                requests.add(new Request(method, path, Collections.<String, Object>emptyMap()));
                send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
                return;
            }

            Map<String, Object> body = readBody(ex);
            requests.add(new Request(method, path, body == null ? Collections.<String, Object>emptyMap() : body));
            Answer answer = body == null ? fail(BAD_INPUT, "请求体不是JSON对象 (body is not a JSON object)")
                    : route(p[1], p[3], p[4], body);
            if (answer == null) {
                send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("code", answer.code);
            out.put("msg", answer.msg);
            out.put("data", answer.data == null ? new LinkedHashMap<String, Object>() : answer.data);
            send(ex, 200, "application/json; charset=utf-8", JSON.writeValueAsBytes(out));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The answer for one POST, or null for an unknown path. */
    private Answer route(String root, String channel, String action, Map<String, Object> b) {
        if ("pay".equals(root)) {
            return "checkOrder".equals(action) ? checkOrder(b) : null;
        }
        switch (action) {
            case "init": return init();
            case "regist": return regist(channel, b);
            case "login": return login(channel, b);
            case "quickLogin": return quickLogin(channel, b);
            case "smsLogin":
            case "smsRegist": return sendCode(b);
            case "phoneRegLogin": return phoneRegLogin(channel, b);
            case "identity": return identity(b);
            case "session": return session(b);
            case "chrRegist":
            case "chrLogin": return role(b);
            default: return null;
        }
    }

    // ------------------------------------------------------------------ paths

    private Answer init() {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("language_version", "zh");
        d.put("wv_forget", host + "/float/1.0/forget-password1.html");
        d.put("wv_protocol", host + "/float/1.0/protocol.html");
        d.put("ad_callback", 0);
        return ok(d);
    }

    private Answer regist(String channel, Map<String, Object> b) {
        String account = str(b, "account");
        String password = str(b, "password");
        if (account == null || password == null) return fail(BAD_INPUT, "账号和密码不能为空");
        String[] fresh = {null, password};
        if (accounts.computeIfAbsent(account, k -> { fresh[0] = newUid(); return fresh; }) != fresh) {
            return fail(ACCOUNT_EXISTS, "账号已存在");
        }
        String uid = fresh[0];
        uids.add(uid);
        return loginAnswer(channel, uid, true);
    }

    private Answer login(String channel, Map<String, Object> b) {
        String account = str(b, "account");
        String password = str(b, "password");
        if (account == null || password == null) return fail(BAD_INPUT, "账号和密码不能为空");
        String[] rec = accounts.get(account);
        if (rec == null || !rec[1].equals(password)) return fail(WRONG_LOGIN, "账号或密码错误");
        return loginAnswer(channel, rec[0], false);
    }

    private Answer quickLogin(String channel, Map<String, Object> b) {
        String uid = str(b, "uid");
        String session = str(b, "session");
        if (uid == null || session == null) return fail(BAD_INPUT, "uid和session不能为空");
        if (!session.equals(sessions.get(uid))) return fail(BAD_SESSION, "登录已失效，请重新登录");
        return loginAnswer(channel, uid, false);
    }

    private Answer sendCode(Map<String, Object> b) {
        String phone = str(b, "phone");
        if (phone == null || !phone.matches("\\d{5,15}")) return fail(BAD_INPUT, "手机号格式错误");
        String code = String.format("%04d", RANDOM.nextInt(10000));
        codes.put(phone, code);
        System.out.println("[StubBackend] SMS code for " + phone + ": " + code);
        return ok(new LinkedHashMap<String, Object>());
    }

    private Answer phoneRegLogin(String channel, Map<String, Object> b) {
        String phone = str(b, "phone");
        String code = str(b, "code");
        if (phone == null || code == null) return fail(BAD_INPUT, "手机号和验证码不能为空");
        if (!code.equals(codes.get(phone))) return fail(WRONG_CODE, "验证码错误");
        boolean[] created = {false};
        String uid = phoneUids.computeIfAbsent(phone, k -> { created[0] = true; return newUid(); });
        if (created[0]) uids.add(uid);
        return loginAnswer(channel, uid, created[0]);
    }

    private Answer identity(Map<String, Object> b) {
        String uid = str(b, "uid");
        if (uid == null || str(b, "identity_num") == null || str(b, "real_name") == null) {
            return fail(BAD_INPUT, "身份证号和姓名不能为空");
        }
        if (!uids.contains(uid)) return fail(UNKNOWN_UID, "用户不存在");
        identities.put(uid, 1);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("identity", 1);
        return ok(d);
    }

    private Answer session(Map<String, Object> b) {
        String uid = str(b, "uid");
        if (uid == null) return fail(BAD_INPUT, "uid不能为空");
        int forced = sessionCode;
        if (forced != 0) {
            String msg = sessionMsg;
            return fail(forced, msg == null ? "server code " + forced : msg);
        }
        // counted only when accepted: the app re-sends unsent seconds after a refused report
        onlineTimes.merge(uid, num(b, "online_time"), Long::sum);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("identity", identities.getOrDefault(uid, 0));
        d.put("session", b.get("session"));
        return ok(d);
    }

    private Answer role(Map<String, Object> b) {
        if (str(b, "uid") == null) return fail(BAD_INPUT, "uid不能为空");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("ad_callback", 0);
        return ok(d);
    }

    private Answer checkOrder(Map<String, Object> b) {
        String orderId = str(b, "orderid");
        if (orderId == null) return fail(BAD_INPUT, "订单号不能为空");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("result", paidOrders.contains(orderId) ? 1 : 0);
        d.put("money", 0);
        return ok(d);
    }

    /** A login answer with a fresh session (which replaces the uid's previous one). */
    private Answer loginAnswer(String channel, String uid, boolean created) {
        String session = randomHex();
        sessions.put(uid, session);
        Map<String, Object> floatUrl = new LinkedHashMap<>();
        floatUrl.put("account_center", host + "/float/1.0/pp/user.html");
        floatUrl.put("customer_center", host + "/float/1.0/customer-center.html");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("channel", channel);
        d.put("identity", identities.getOrDefault(uid, 0));
        d.put("uid", uid);
        d.put("token", randomHex());
        d.put("session", session);
        d.put("regist_mark", created ? 1 : 0);
        d.put("ad_callback", 0);
        d.put("float_index", floatType == 1 ? host + "/float/1.0/index.html" : "");
        d.put("float_type", floatType);
        d.put("float_url", floatUrl);
        return ok(d);
    }

    // ------------------------------------------------------------------ helpers

    private static Answer ok(Map<String, Object> data) {
        return new Answer(0, "success", data);
    }

    private static Answer fail(int code, String msg) {
        return new Answer(code, msg, new LinkedHashMap<String, Object>());
    }

    private String newUid() {
        return String.valueOf(nextUid.getAndIncrement());
    }

    private static String randomHex() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A field as trimmed text, or null when missing or blank. */
    private static String str(Map<String, Object> b, String key) {
        Object v = b.get(key);
        if (v == null) return null;
        String s = String.valueOf(v).trim();
        return s.isEmpty() ? null : s;
    }

    /** A field as a whole number, 0 when missing or not a number. */
    private static long num(Map<String, Object> b, String key) {
        Object v = b.get(key);
        if (v instanceof Number) return ((Number) v).longValue();
        try {
            return v == null ? 0 : Long.parseLong(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The JSON object body, or null when it is not one. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            byte[] bytes = in.readAllBytes();
            if (bytes.length == 0) return null;
            Object parsed = JSON.readValue(bytes, Object.class);
            return parsed instanceof Map ? (Map<String, Object>) parsed : null;
        } catch (com.fasterxml.jackson.core.JacksonException e) {
            return null;
        }
    }

    private static void sendHtml(HttpExchange ex, String path) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>StubBackend</title></head>"
                + "<body><p>StubBackend page: " + path.replace("<", "&lt;") + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
