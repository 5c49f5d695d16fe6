// Stand-in for the platform's server: HTTP endpoints and the class link (WebSocket), state in memory from seed.json.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnorio.fzkc.BaseConfig;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stand-in for the platform's server. {@link #start()} loads stubs/server/seed.json, serves HTTP on a
 * loopback port and the class link (WebSocket, path /app) on another. Routes come from every class of this
 * package whose name ends in "Routes" (static register(StubServer)). Paths without a leading "/" are under
 * /flipclass_sdk/ (BASE_URL); "x/*" matches every path under x. A route returns a fastjson value (JSON),
 * a String (text), a byte[] (octet-stream) or a {@link Body}; null answers 404. Routes run one at a time
 * (locked on the StubServer); a test changing the state while the app runs can lock on it too.
 */
public class StubServer {

    public static final String SDK = "/flipclass_sdk/";

    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** Thrown by {@link Req#user()}: the request carries no valid loginToken. */
    public static class NotLoggedIn extends RuntimeException {
        public NotLoggedIn() {
            super("登录已失效，请重新登录");
        }
    }

    /** An answer with its own content type (and status). */
    public static class Body {
        public final int status;
        public final String type;
        public final byte[] bytes;
        /** Bytes a second when written (a slow link); 0 writes them at once. */
        public int rate;

        public Body(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }

        public Body(String type, byte[] bytes) {
            this(200, type, bytes);
        }
    }

    /** A file sent in a multipart request. */
    public static class Upload {
        public String field, filename, contentType;
        public byte[] bytes;
    }

    /** The in-memory state: the parsed seed plus whatever routes add. */
    public final JSONObject db;
    /** loginToken -> the student's uniqueId. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();

    private final Map<String, Route> exact = new LinkedHashMap<>();
    private final Map<String, Route> prefixes = new LinkedHashMap<>();
    private final Map<String, WebSocket> links = new ConcurrentHashMap<>();
    private final List<String> linkLog = Collections.synchronizedList(new ArrayList<String>());
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final AtomicInteger inFlight = new AtomicInteger();
    private volatile long lastRequest;
    private HttpServer http, oss;
    private Link ws;

    private StubServer(JSONObject db) {
        this.db = db;
    }

    // ---------------------------------------------------------------- start / stop

    /**
     * Starts a stand-in. The ports are kept for the JVM (system properties), so every start in one JVM
     * serves the same addresses (the app copies some of them once, e.g. GZW.BaseURL); a stand-in still
     * running from an earlier start is stopped first.
     */
    public static synchronized StubServer start() throws Exception {
        Object old = System.getProperties().get("stubserver.instance");
        if (old != null) {
            old.getClass().getMethod("stop").invoke(old);
        }
        File seed = new File(System.getProperty("stubserver.seed", "stubs/server/seed.json"));
        String text = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
        StubServer s = new StubServer(JSON.parseObject(text));
        s.registerRoutes();
        int httpPort = Integer.parseInt(System.getProperty("stubserver.http.port", "0"));
        int wsPort = Integer.parseInt(System.getProperty("stubserver.ws.port", "0"));
        InetAddress lo = InetAddress.getLoopbackAddress();
        s.http = HttpServer.create(new InetSocketAddress(lo, httpPort), 50);
        s.http.createContext("/", s::serve);
        s.http.setExecutor(Executors.newCachedThreadPool());
        s.http.start();
        s.ws = s.new Link(new InetSocketAddress(lo, wsPort));
        s.ws.start();
        if (!s.ws.started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("class link did not start");
        }
        System.setProperty("stubserver.http.port", String.valueOf(s.http.getAddress().getPort()));
        System.setProperty("stubserver.ws.port", String.valueOf(s.ws.boundPort()));
        System.getProperties().put("stubserver.instance", s);
        return s;
    }

    public void stop() {
        System.getProperties().remove("stubserver.instance", this);
        try {
            ws.stop(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (oss != null) {
            oss.stop(0);
        }
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /**
     * Serves the routes on port 80 as well: the fixed upload host (UIConstants.getSdkOssUploadUrl, no port),
     * which stubs/hosts maps to loopback. Bound on first use (CloudRoutes), until stop(); waits a while when
     * another stand-in holds the port.
     */
    public synchronized void listenOnUploadHost() throws Exception {
        long end = realMillis() + 30000;
        while (oss == null) {
            try {
                oss = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("stubserver.oss.port", 80)), 50);
            } catch (java.net.BindException e) {
                if (realMillis() > end) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
        if (oss.getExecutor() == null) {
            oss.createContext("/", this::serve);
            oss.setExecutor(http.getExecutor());
            oss.start();
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String wsUrl() {
        return "ws://127.0.0.1:" + ws.boundPort();
    }

    /** Points the app's BaseConfig at this stand-in; run it before the app's classes read them. */
    public void pointApp() {
        String u = baseUrl();
        BaseConfig.URL = u;
        BaseConfig.BASE_URL = u + SDK;
        BaseConfig.FZKT_URL = u + "/flipclass";
        BaseConfig.DYGZ_URL = u;
        BaseConfig.YUNPAN_URL = u + "/yunpan";
        BaseConfig.YUNPAN_1_TENCENT = u + "/cdn";
        BaseConfig.WEBSOCKET_URL = u;
        BaseConfig.WS_URL = wsUrl();
        BaseConfig.UPGRADE_URL = u;
    }

    // ---------------------------------------------------------------- routes

    /** Registers a route; see the class comment for the path forms. */
    public synchronized void route(String path, Route r) {
        if (path.endsWith("*")) {
            prefixes.put(normalize(path.substring(0, path.length() - 1)), r);
        } else {
            exact.put(normalize(path), r);
        }
    }

    static String normalize(String path) {
        if (!path.startsWith("/")) {
            path = SDK + path;
        }
        path = path.replaceAll("/{2,}", "/");
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private void registerRoutes() throws Exception {
        TreeSet<String> names = new TreeSet<>();
        ClassLoader cl = StubServer.class.getClassLoader();
        Enumeration<URL> dirs = cl.getResources("stubserver");
        while (dirs.hasMoreElements()) {
            URL dir = dirs.nextElement();
            if (!"file".equals(dir.getProtocol())) {
                continue;
            }
            String[] files = new File(dir.toURI()).list();
            for (String f : files == null ? new String[0] : files) {
                if (f.endsWith("Routes.class") && !f.contains("$")) {
                    names.add(f.substring(0, f.length() - ".class".length()));
                }
            }
        }
        for (String n : names) {
            Class.forName("stubserver." + n, true, cl).getMethod("register", StubServer.class).invoke(null, this);
        }
    }

    private synchronized Route find(Req req) {
        Route r = exact.get(req.path);
        if (r != null) {
            return r;
        }
        String best = null;
        for (String p : prefixes.keySet()) {
            if ((req.path.startsWith(p + "/") || req.path.equals(p)) && (best == null || p.length() > best.length())) {
                best = p;
            }
        }
        if (best == null) {
            return null;
        }
        req.tail = req.path.length() > best.length() ? req.path.substring(best.length() + 1) : "";
        return prefixes.get(best);
    }

    private void serve(HttpExchange ex) {
        inFlight.incrementAndGet();
        try {
            answer(ex);
        } finally {
            lastRequest = realMillis();
            inFlight.decrementAndGet();
        }
    }

    private void answer(HttpExchange ex) {
        int status = 200;
        String type = "application/json;charset=UTF-8";
        byte[] out;
        int rate = 0;
        Req req = null;
        try {
            req = new Req(this, ex);
            // the state is read and changed by one request at a time; bodies are written outside the lock
            synchronized (this) {
                Route r = find(req);
                Object answer;
                if (r == null) {
                    System.err.println("[stub] no route: " + req.method + " " + req.path);
                    answer = null;
                } else {
                    try {
                        answer = r.handle(req);
                    } catch (NotLoggedIn e) {
                        answer = notLoggedIn();
                    }
                }
                if (answer == null) {
                    status = 404;
                    type = "text/plain;charset=UTF-8";
                    out = "not found".getBytes(StandardCharsets.UTF_8);
                } else if (answer instanceof Body) {
                    Body b = (Body) answer;
                    status = b.status;
                    type = b.type;
                    out = b.bytes;
                    rate = b.rate;
                } else if (answer instanceof byte[]) {
                    type = "application/octet-stream";
                    out = (byte[]) answer;
                } else if (answer instanceof String) {
                    type = "text/plain;charset=UTF-8";
                    out = ((String) answer).getBytes(StandardCharsets.UTF_8);
                } else {
                    out = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            status = 500;
            type = "text/plain;charset=UTF-8";
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        if (Boolean.getBoolean("stubserver.log") && req != null) {
            System.out.println("[stub] " + req.method + " " + req.path + " " + req.params + " -> " + status);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) {
                int step = rate > 0 ? Math.max(1, rate / 10) : Math.max(1, out.length);
                for (int at = 0; at < out.length; at += step) {
                    os.write(out, at, Math.min(step, out.length - at));
                    if (rate > 0) {
                        os.flush();
                        Thread.sleep(100);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- answers (the server's envelope)

    /** {"object":{"success":true,"tips":"OK","object":value}} */
    public static JSONObject ok(Object value) {
        return envelope(true, "OK", value);
    }

    /** {"object":{"success":false,"tips":tips}} */
    public static JSONObject fail(String tips) {
        return envelope(false, tips, null);
    }

    public static JSONObject envelope(boolean success, String tips, Object value) {
        JSONObject o = new JSONObject(true);
        o.put("success", success);
        o.put("tips", tips);
        o.put("object", value);
        JSONObject r = new JSONObject(true);
        r.put("object", o);
        return r;
    }

    /** The answer to a request without a valid loginToken. */
    public static JSONObject notLoggedIn() {
        JSONObject r = fail(new NotLoggedIn().getMessage());
        r.put("code", 401);
        return r;
    }

    /** One page of rows by the request's pagesize (default 10) and currentPage (from 1), with "page". */
    public static JSONObject page(List<?> rows, Req req) {
        int size = Math.max(1, req.intParam("pagesize", 10));
        int current = Math.max(1, req.intParam("currentPage", 1));
        int total = rows.size();
        JSONArray slice = new JSONArray();
        for (int i = (current - 1) * size; i < Math.min(total, current * size); i++) {
            slice.add(rows.get(i));
        }
        JSONObject r = ok(slice);
        JSONObject page = new JSONObject(true);
        page.put("currentPage", current);
        page.put("pagesize", size);
        page.put("totalCount", total);
        page.put("totalPage", (total + size - 1) / size);
        r.put("page", page);
        return r;
    }

    // ---------------------------------------------------------------- state helpers

    /** A top-level list of the state (created empty when absent). */
    public JSONArray table(String name) {
        JSONArray t = db.getJSONArray(name);
        if (t == null) {
            t = new JSONArray();
            db.put(name, t);
        }
        return t;
    }

    /** The first row of a table whose key equals value (compared as strings), or null. */
    public JSONObject find(String table, String key, Object value) {
        for (Object o : table(table)) {
            JSONObject row = (JSONObject) o;
            if (value != null && String.valueOf(value).equals(row.getString(key))) {
                return row;
            }
        }
        return null;
    }

    /** Rows of a table whose key equals value. */
    public List<JSONObject> select(String table, String key, Object value) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : table(table)) {
            JSONObject row = (JSONObject) o;
            if (value != null && String.valueOf(value).equals(row.getString(key))) {
                rows.add(row);
            }
        }
        return rows;
    }

    public String newId(String prefix) {
        return prefix + "-" + ids.incrementAndGet();
    }

    /** True when no request is being answered and none came for the given time. */
    public boolean quietFor(long millis) {
        return inFlight.get() == 0 && realMillis() - lastRequest >= millis;
    }

    /** The wall clock (under Robolectric, System.currentTimeMillis in these classes reads its paused clock). */
    public static long realMillis() {
        return new Date().getTime();
    }

    /** The server's time as the app shows it. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A file row's bytes: inline "text" (UTF-8) or "base64". */
    public static byte[] bytes(JSONObject file) {
        if (file.containsKey("base64")) {
            return Base64.getDecoder().decode(file.getString("base64"));
        }
        return file.getString("text").getBytes(StandardCharsets.UTF_8);
    }

    public String issueToken(String uniqueId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uniqueId);
        return token;
    }

    // ---------------------------------------------------------------- the class link (teacher's side)

    /** Sends a message over the link to a student (by uniqueId); false when not linked. */
    public boolean send(String username, String json) {
        WebSocket c = links.get(username);
        if (c == null || !c.isOpen()) {
            return false;
        }
        c.send(json);
        return true;
    }

    public void broadcast(String json) {
        for (WebSocket c : links.values()) {
            if (c.isOpen()) {
                c.send(json);
            }
        }
    }

    public boolean isLinked(String username) {
        WebSocket c = links.get(username);
        return c != null && c.isOpen();
    }

    /** Waits (real time) until the student's link is open. */
    public boolean awaitLink(String username, long millis) throws InterruptedException {
        long end = realMillis() + millis;
        while (!isLinked(username)) {
            if (realMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }

    /** A class's room as link messages carry it ("room": naturalName, classUuid). */
    public JSONObject room(String classId) {
        JSONObject c = find("classes", "uniqueId", classId);
        JSONObject room = new JSONObject(true);
        room.put("naturalName", c.getString("naturalName"));
        room.put("classUuid", c.getString("classUuid"));
        return room;
    }

    /** What students sent over the link, as "username: text". */
    public List<String> linkLog() {
        return linkLog;
    }

    private class Link extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);

        Link(InetSocketAddress address) {
            super(address);
        }

        int boundPort() {
            return getPort();
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            Map<String, String> q = new LinkedHashMap<>();
            String rd = handshake.getResourceDescriptor();
            int at = rd.indexOf('?');
            String path = at < 0 ? rd : rd.substring(0, at);
            if (at >= 0) {
                Req.parseQuery(rd.substring(at + 1), q);
            }
            String username = q.get("username");
            String password = db.getJSONObject("link").getString("password");
            String signed = "noncestr=" + q.get("noncestr") + "&password=" + password + "&path=/app"
                    + "&timestamp=" + q.get("timestamp") + "&username=" + username;
            JSONObject reply = new JSONObject(true);
            reply.put("msgType", 1001);
            if (!"/app".equals(normalize(path)) || find("students", "uniqueId", username) == null) {
                reply.put("code", 404);
                reply.put("message", "用户不存在");
            } else if (q.get("sign") == null || !q.get("sign").equalsIgnoreCase(md5(signed))) {
                reply.put("code", 401);
                reply.put("message", "签名错误");
            } else {
                WebSocket old = links.put(username, conn);
                if (old != null && old != conn) {
                    old.close();
                }
                reply.put("code", 200);
                reply.put("message", "登录成功");
                reply.put("room", room(find("students", "uniqueId", username).getString("classId")));
            }
            conn.send(reply.toJSONString());
            if (reply.getIntValue("code") != 200) {
                // closed after the handshake has been read to its end (closing inside onOpen trips 1.3.4)
                Thread closer = new Thread(() -> {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException ignored) {
                    }
                    conn.close(1008, reply.getString("message"));
                });
                closer.setDaemon(true);
                closer.start();
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            links.values().remove(conn);
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            for (Map.Entry<String, WebSocket> e : links.entrySet()) {
                if (e.getValue() == conn) {
                    linkLog.add(e.getKey() + ": " + message);
                }
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            ex.printStackTrace();
        }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- the request

    /** One request: method, normalized path, tail after a prefix route, headers, params, files. */
    public static class Req {
        public final StubServer server;
        public final String method;
        public final String path;
        /** The part after a prefix route ("homework/submit/*" + ".../AFTER_CLASS_TEST" -> "AFTER_CLASS_TEST"). */
        public String tail = "";
        public final Headers headers;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, Upload> files = new LinkedHashMap<>();
        public final byte[] body;

        Req(StubServer server, HttpExchange ex) throws Exception {
            this.server = server;
            method = ex.getRequestMethod();
            path = normalize(ex.getRequestURI().getRawPath());
            headers = ex.getRequestHeaders();
            parseQuery(ex.getRequestURI().getRawQuery(), params);
            body = readAll(ex.getRequestBody());
            String type = headers.getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            } else if (type != null && type.startsWith("multipart/")) {
                parseMultipart(type);
            }
        }

        public String header(String name) {
            return headers.getFirst(name);
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String def) {
            String v = params.get(name);
            return v == null ? def : v;
        }

        public int intParam(String name, int def) {
            String v = params.get(name);
            try {
                return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public Upload file(String field) {
            return files.get(field);
        }

        /** The loginToken: header "loginToken", or the form/query field. */
        public String token() {
            String t = header("loginToken");
            return t == null || t.isEmpty() ? param("loginToken") : t;
        }

        /** The logged-in student's row; throws NotLoggedIn (answered as the not-logged-in shape). */
        public JSONObject user() {
            String t = token();
            String id = t == null ? null : server.tokens.get(t);
            JSONObject s = id == null ? null : server.find("students", "uniqueId", id);
            if (s == null) {
                throw new NotLoggedIn();
            }
            return s;
        }

        static void parseQuery(String q, Map<String, String> into) {
            if (q == null || q.isEmpty()) {
                return;
            }
            for (String pair : q.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                try {
                    String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    if (!into.containsKey(k)) {
                        into.put(k, v);
                    }
                } catch (Exception e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }

        private void parseMultipart(String type) {
            String boundary = null;
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.startsWith("boundary=")) {
                    boundary = part.substring("boundary=".length()).replace("\"", "");
                }
            }
            if (boundary == null) {
                return;
            }
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF after the boundary
                int next = indexOf(body, delim, start);
                if (next < 0) {
                    break;
                }
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0 || headEnd > next) {
                    break;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int dataEnd = next - 2; // CRLF before the boundary
                byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
                System.arraycopy(body, headEnd + 4, data, 0, data.length);
                String name = null, filename = null, ctype = null;
                for (String line : head.split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        name = attr(line, "name");
                        filename = attr(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        ctype = line.substring(line.indexOf(':') + 1).trim();
                    }
                }
                if (name != null) {
                    if (filename != null) {
                        Upload u = new Upload();
                        u.field = name;
                        u.filename = filename;
                        u.contentType = ctype;
                        u.bytes = data;
                        files.put(name, u);
                    } else if (!params.containsKey(name)) {
                        params.put(name, new String(data, StandardCharsets.UTF_8));
                    }
                }
                pos = next;
            }
        }

        private static String attr(String line, String key) {
            for (String part : line.split(";")) {
                part = part.trim();
                if (part.startsWith(key + "=")) {
                    return part.substring(key.length() + 1).replace("\"", "");
                }
            }
            return null;
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = from; i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) {
                    if (a[i + j] != b[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws Exception {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
