/*
 * Stands in for the app's backend: the social service behind ApiHandler.baseUrl (friends, feeds,
 * posts, polls, comments, likes, the public "ZW" feed, profiles and uploads), which can't be had
 * here. Own code, written from what the app's callers send and read; it serves the path of every
 * ApiHandler constant on http://127.0.0.1:<port>, keeps its state in memory (seeded from
 * backend/seed.json) and computes every answer from that state and the request. The caller's
 * "authToken" header decides who "I" am; without a known token the "userId" (or "userID")
 * parameter does.
 *
 * Sign-in is a plain stand-in: no OTP is sent or checked. POST /authenticate with the body that
 * ApiHandler.authenticate sends, {"userMobile":"9990000001","otp":"1234"}, answers
 * {"success":true,"authToken":"...","userId":"101","userMobile":"+91 9990000001","isNewUser":false}
 * for any mobile number with a non-empty OTP, creating the user if the number is new (an empty
 * field gets {"success":false,"message":...}). RegistrationNavigationActivity stores authToken
 * and userId in the "data" preferences, then calls ApiHandler.getProfileDataByPhoneNo(ctx, mobile),
 * whose GET /user/get-profile?phoneNo=... answers {"success":true,"data":{userId, userName,
 * displayName, statusMessage, userMobile, userProfileImagePath, zlenCode, qrcodePath, zwName,
 * zwDp, zwThumbnail, zwBio, ...}} (an object, which that method reads after stripping brackets).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    /** A request with its query, form, JSON and multipart fields merged into one map. */
    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, List<Part>> files = new HashMap<>();
        JSONObject json = new JSONObject();
        String path;
        Store.User me;

        String p(String k) { return p.get(k); }

        String p(String k, String def) { return p.containsKey(k) ? p.get(k) : def; }

        boolean has(String k) { return p.containsKey(k); }

        String need(String k) {
            String v = p.get(k);
            if (v == null || v.trim().isEmpty() || v.equals("null")) throw new Bad("Missing " + k);
            return v.trim();
        }

        long id(String k) { return Long.parseLong(need(k)); }

        boolean flag(String k) { return "true".equalsIgnoreCase(p(k, "").trim()); }

        Part file(String k) { return files.containsKey(k) ? files.get(k).get(0) : null; }
    }

    static final class Part {
        String filename, type;
        byte[] data;
    }

    /** A request the server refuses (answered with 400 and the message). */
    static final class Bad extends RuntimeException {
        Bad(String message) { super(message); }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    // paths that answer without a signed-in user; the last three are prefixes
    private static final Set<String> PUBLIC = Set.of("/authenticate", "/version", "/meta/cookies/get-all",
            "/stories/get-report-types", "/event/log", "/files/", "/meta/u/", "/meta/zw-extern/");

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    final Store store;
    private final Map<String, Handler> routes = new HashMap<>();

    private BackendServer(int port) throws IOException, JSONException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store("http://127.0.0.1:" + http.getAddress().getPort());
        store.seed(new JSONObject(new String(readSeed(), StandardCharsets.UTF_8)));
        Api.routes(routes, store);
        http.createContext("/", this::exchange);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the server on 127.0.0.1 (port 0 takes a free port) with the seed loaded. */
    public static BackendServer start(int port) throws IOException {
        try {
            return new BackendServer(port);
        } catch (JSONException e) {
            throw new IOException("Bad seed.json: " + e.getMessage(), e);
        }
    }

    public int getPort() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("BackendServer on http://127.0.0.1:" + server.getPort());
    }

    /** The seed from the class path (backend/seed.json), else from the source tree. */
    private static byte[] readSeed() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            if (in != null) return in.readAllBytes();
        }
        return Files.readAllBytes(new File("stubs/server/backend/seed.json").toPath());
    }

    private void exchange(HttpExchange ex) throws IOException {
        int code = 200;
        Object out;
        try {
            Req r = read(ex);
            String key = r.path;
            for (String prefix : new String[]{"/files/", "/meta/u/", "/meta/zw-extern/"})
                if (r.path.startsWith(prefix)) key = prefix;
            Handler h = routes.get(key);
            if (h == null) {
                code = 404;
                out = Api.fail("Not found");
            } else synchronized (store) {
                String token = ex.getRequestHeaders().getFirst("authToken");
                r.me = store.users.get(store.tokens.get(token == null ? "" : token));
                if (r.me == null) r.me = store.users.get(r.p("userId", r.p("userID", "")));
                if (r.me == null && !PUBLIC.contains(key)) {
                    code = 401;
                    out = Api.fail("Sign in first");
                } else out = h.handle(r);
            }
            if (out == null) {
                code = 404;
                out = Api.fail("Not found");
            }
        } catch (Bad | JSONException | NumberFormatException e) {
            code = 400;
            out = "{\"success\":false,\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = "{\"success\":false,\"message\":\"Server error\"}";
        }
        byte[] body;
        if (out instanceof Store.Blob) {
            body = ((Store.Blob) out).data;
            ex.getResponseHeaders().set("Content-Type", ((Store.Blob) out).type);
        } else {
            body = out.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Req read(HttpExchange ex) throws IOException, JSONException {
        Req r = new Req();
        r.path = ex.getRequestURI().getPath();
        form(ex.getRequestURI().getRawQuery(), r);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.toLowerCase().contains("multipart/form-data")) {
            String boundary = type.substring(type.toLowerCase().indexOf("boundary=") + 9).split(";")[0];
            multipart(body, boundary.replace("\"", "").trim(), r);
        } else if (type.contains("x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), r);
        } else if (new String(body, StandardCharsets.UTF_8).trim().startsWith("{")) {
            r.json = new JSONObject(new String(body, StandardCharsets.UTF_8));
            for (String k : r.json.keySet())
                if (r.json.get(k) != JSONObject.NULL) r.p.put(k, r.json.get(k).toString());
        }
        return r;
    }

    private static void form(String s, Req r) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) r.p.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Splits a multipart/form-data body into fields and files (a file field may repeat). */
    private static void multipart(byte[] b, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= b.length || (b[start] == '-' && b[start + 1] == '-')) break;
            start += 2;
            int next = indexOf(b, delim, start), headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (filename != null) {
                Part part = new Part();
                part.filename = filename;
                part.data = data;
                for (String line : head.split("\r\n"))
                    if (line.toLowerCase().startsWith("content-type:")) part.type = line.substring(13).trim();
                r.files.computeIfAbsent(name, k -> new ArrayList<>()).add(part);
            } else if (name != null) r.p.putIfAbsent(name, new String(data, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = head.indexOf('"', i) + 1;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] b, byte[] p, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (b[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }
}
