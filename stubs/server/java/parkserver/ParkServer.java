/*
 * Stands in for the park's HTTP API, which can't be reached here: the v1/... host
 * (HttpConstants.BASE_URL), the AppApi/..., Consumes/..., Meeting/... host (BASE_TEST_URL and the
 * fixed-IP URLs built in code), the image host (Constants.IMAGE_HOST) and the Qiniu form-upload host,
 * all on one port rooted at "/". Everything lives in memory, seeded from seed.json at start.
 * Tests: ParkServer.start(0), baseUrl(), store() (rows, find, lastCode(mobile), files), stop().
 * Seeded accounts (password 123456): 13800000001 park, 13800000002/3 companies, 13800000004/5 staff,
 * 13800000006 a registered company applying to enter (type 2).
 */
package parkserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class ParkServer {
    static final Gson GSON = new Gson();

    private final HttpServer http;
    private final Store store;
    private final Api api;

    private ParkServer(int port) throws IOException {
        InputStream in = ParkServer.class.getResourceAsStream("/seed.json");
        store = new Store(GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class));
        // Binds only the loopback address, so unlike the park's real hosts this server answers
        // only clients running on the same machine.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        api = new Api(store, this);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "park-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts a server on the port (0 = a free one). */
    public static ParkServer start(int port) {
        try {
            return new ParkServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        ParkServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8083);
        System.out.println("park server listening on " + s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            Req r = new Req(ex, store);
            Object res = api.handle(r);
            if (res == null) {
                status = 404;
                out = "not found".getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            } else if (res instanceof Raw) {
                out = ((Raw) res).body;
                type = ((Raw) res).type;
            } else {
                out = GSON.toJson((JsonElement) res).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            JsonObject o = new JsonObject();
            o.addProperty("api_code", f.code);
            o.addProperty("api_msg", f.getMessage());
            o.addProperty("status", 0);
            o.addProperty("msg", f.getMessage());
            if (f.http != 200) o.addProperty("error", f.getMessage());
            status = f.http;
            out = GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(out.length));
            out = new byte[0];
        }
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** An answer that is not JSON: a page, a file. */
    static class Raw {
        final byte[] body;
        final String type;

        Raw(byte[] body, String type) {
            this.body = body;
            this.type = type;
        }

        Raw(String text, String type) {
            this(text.getBytes(StandardCharsets.UTF_8), type);
        }
    }

    /** A refusal: api_code and message (and for Qiniu an HTTP status). */
    static class Fail extends RuntimeException {
        final int code;
        final int http;

        Fail(int code, String msg) {
            this(code, msg, 200);
        }

        Fail(int code, String msg, int http) {
            super(msg);
            this.code = code;
            this.http = http;
        }
    }

    /** One request: path, query and form fields merged, multipart parts, the caller's token. */
    static class Req {
        final String method;
        final String path;
        final Map<String, List<String>> p = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final String token;
        private final Store store;

        Req(HttpExchange ex, Store store) throws IOException {
            this.store = store;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            parse(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/form-data")) multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
            else if (body.length > 0) parse(new String(body, StandardCharsets.UTF_8));
            String t = ex.getRequestHeaders().getFirst("Authorization");
            if (t == null || t.isEmpty()) t = s("Authorization");
            if (t == null || t.isEmpty()) t = s("auth");
            token = t == null ? "" : t.replaceFirst("^Bearer ", "").trim();
        }

        private void parse(String q) {
            if (q == null || q.isEmpty()) return;
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                String k = dec(i < 0 ? kv : kv.substring(0, i));
                p.computeIfAbsent(k, x -> new ArrayList<>()).add(i < 0 ? "" : dec(kv.substring(i + 1)));
            }
        }

        private static String dec(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        private void multipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h);
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!m.find()) continue;
                String data = part.substring(h + 4);
                if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
                byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename=")) files.put(m.group(1), bytes);
                else p.computeIfAbsent(m.group(1), x -> new ArrayList<>()).add(new String(bytes, StandardCharsets.UTF_8));
            }
        }

        static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            return b.toByteArray();
        }

        boolean has(String k) {
            return p.containsKey(k);
        }

        String s(String k) {
            List<String> v = p.get(k);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        List<String> all(String k) {
            return p.getOrDefault(k, new ArrayList<>());
        }

        int i(String k, int def) {
            String v = s(k);
            try {
                return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String k) {
            String v = s(k);
            try {
                return v == null ? 0 : Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** Page index (from 0) and page size, from page and size or num. */
        int page() {
            return Math.max(0, i("page", 0));
        }

        int size() {
            return Math.max(1, i("size", i("num", 10)));
        }

        /** The signed-in user: 599 without a token, 598 for a token the server doesn't know. */
        JsonObject me() {
            if (token.isEmpty()) throw new Fail(599, "请先登录");
            JsonObject u = store.userByToken(token);
            if (u == null) throw new Fail(598, "登录超时，请重新登录");
            return u;
        }

        JsonObject meOrNull() {
            return token.isEmpty() ? null : store.userByToken(token);
        }

        int myId() {
            return me().get("user_id").getAsInt();
        }
    }
}
