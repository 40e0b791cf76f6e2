/*
 * Stand-in for the app's freight API server (ApiConstants.BaseUrl), used by the start command and
 * the tests: a small HTTP server (JDK HttpServer) on 127.0.0.1 and a free port, in memory, seeded
 * from seed.json beside it. Every answer is the TKResponse envelope {status, description, result};
 * a login sets a session cookie that the *ByCookie requests send back. Each area adds its paths in
 * a class of its own (register(ApiServer)), working from the request and the store.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class ApiServer {

    /** What a path answers: a result for the envelope, or an ApiError. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** An answer with a status other than 0 (the callers branch on some of these codes). */
    public static class ApiError extends RuntimeException {
        public final int status;

        public ApiError(int status, String description) {
            super(description);
            this.status = status;
        }
    }

    /** One request: its method, path parameters, query, form or JSON body, and session. */
    public class Call {
        public final String method;
        public final String path;
        public final Map<String, String> pathParams = new HashMap<>();
        public final JSONObject params = new JSONObject(true);
        public String body = "";
        String session;
        String setCookie;
        final Map<String, String> headers = new HashMap<>();

        Call(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String name) {
            String v = pathParams.get(name);
            return v != null ? v : params.getString(name);
        }

        /** The logged-in user of this session, or null. */
        public JSONObject user() {
            String id = session == null ? null : sessions.get(session);
            return id == null ? null : store.find("users", id);
        }

        /** The logged-in user; an answer of "not logged in" when there is none. */
        public JSONObject requireUser() {
            JSONObject u = user();
            if (u == null) throw new ApiError(401, "您还未登录");
            return u;
        }

        /** Starts a session for the user and sends its cookie. */
        public void login(JSONObject user) {
            String token = "s" + ids.incrementAndGet() + Long.toHexString(System.nanoTime());
            sessions.put(token, user.getString("id"));
            session = token;
            setCookie = "app_session=" + token + "; Path=/";
        }

        public void logout() {
            if (session != null) sessions.remove(session);
        }

        public void header(String name, String value) {
            headers.put(name, value);
        }
    }

    public final Store store;
    private final HttpServer http;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final AtomicLong ids = new AtomicLong();
    /** Every request seen, "METHOD path", for the start command's log and the tests. */
    public final List<String> log = new ArrayList<>();

    public ApiServer() throws IOException {
        store = new Store(ApiServer.class.getResourceAsStream("seed.json"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        StartApi.register(this);
        AuthApi.register(this);
        MineApi.register(this);
        RouteApi.register(this);
        OrderApi.register(this);
        NewsApi.register(this);
        ScanApi.register(this);
        FleetApi.register(this);
        WalletApi.register(this);
        ForumApi.register(this);
        ServiceApi.register(this);
    }

    public static ApiServer start() throws IOException {
        ApiServer server = new ApiServer();
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The base URL to give ApiConstants.BaseUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Registers a path such as "v1/user/{id}" (any method). */
    public void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    private Handler match(Call call) {
        // an exact path wins over a pattern such as v1/user/{id}
        if (routes.containsKey(call.path)) return routes.get(call.path);
        String[] parts = call.path.split("/");
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            String[] pat = e.getKey().split("/");
            if (pat.length != parts.length) continue;
            Map<String, String> vars = new HashMap<>();
            boolean ok = true;
            for (int i = 0; i < pat.length && ok; i++) {
                if (pat[i].startsWith("{")) vars.put(pat[i].substring(1, pat[i].length() - 1), parts[i]);
                else ok = pat[i].equals(parts[i]);
            }
            if (ok) {
                call.pathParams.putAll(vars);
                return e.getValue();
            }
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        // a path sent as "//v1/..." (BaseUrl + "/v1/...") parses its first segment as an authority
        String path = ((ex.getRequestURI().getAuthority() == null ? "" : ex.getRequestURI().getAuthority()) + ex.getRequestURI().getPath()).replaceFirst("^/+", "");
        Call call = new Call(ex.getRequestMethod(), path);
        synchronized (log) {
            log.add(call.method + " " + path);
        }
        parseForm(ex.getRequestURI().getRawQuery(), call.params);
        call.body = read(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (!call.body.isEmpty()) {
            if (call.body.trim().startsWith("{")) call.params.putAll(JSON.parseObject(call.body));
            else if (type == null || type.contains("form-urlencoded")) parseForm(call.body, call.params);
        }
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String c : cookie.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].endsWith("_session")) call.session = kv[1];
            }
        }
        JSONObject answer = new JSONObject(true);
        int code = 200;
        Handler handler = match(call);
        byte[] raw = null;
        try {
            if (handler == null) {
                code = 404;
                throw new ApiError(404, "not found: " + path);
            }
            Object result;
            synchronized (store) {
                result = handler.handle(call);
            }
            // a file (such as a download) goes out as it is, without the envelope
            if (result instanceof byte[]) raw = (byte[]) result;
            answer.put("status", 0);
            answer.put("description", "success");
            answer.put("result", result);
        } catch (ApiError e) {
            answer.put("status", e.status);
            answer.put("description", e.getMessage());
            answer.put("detail", e.getMessage());
        } catch (Exception e) {
            code = 500;
            answer.put("status", 500);
            answer.put("description", String.valueOf(e));
        }
        byte[] out = raw != null ? raw : JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
        if (call.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", call.setCookie);
        for (Map.Entry<String, String> h : call.headers.entrySet()) ex.getResponseHeaders().add(h.getKey(), h.getValue());
        ex.getResponseHeaders().add("Content-Type", raw != null ? "application/octet-stream" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String text, JSONObject into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (IOException ignored) {
            }
        }
    }

    static String read(InputStream in) throws IOException {
        if (in == null) return "";
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) buf.write(b, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    /** A page of a list as TKPage expects it. */
    public static JSONObject page(JSONArray items, Call call) {
        int page = Math.max(1, call.params.getIntValue("page") == 0 ? 1 : call.params.getIntValue("page"));
        int limit = call.params.getIntValue("limit") == 0 ? 20 : call.params.getIntValue("limit");
        JSONArray part = new JSONArray();
        for (int i = (page - 1) * limit; i < Math.min(items.size(), page * limit); i++) part.add(items.get(i));
        JSONObject p = new JSONObject(true);
        p.put("page", page);
        p.put("limit", limit);
        p.put("count", items.size());
        p.put("pages", (items.size() + limit - 1) / limit);
        p.put("data", part);
        return p;
    }
}
