package com.zenvora.hepi.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the app's backend, which can't be had here: a plain HTTP server in memory on a loopback
 * port chosen at start. No part of the app; the tests and the README's start runner start it and point
 * the app's server address (HttpManager.setServerAddress) at getBaseUrl().
 *
 * Paths: POST /api/NAME, NAME being the HttpManager member that calls it, with form fields and the
 * session token ("token"), answers JSON {code, message, data} (code 0 is success; 401 with the same
 * body when a call that needs a session has none); paths given no behaviour yet answer
 * {code:0, message:"ok", data:{}}. GET /files/NAME serves the files added with addFile. PUT and GET
 * /hepi-oss/KEY is the upload endpoint (OSS path style: the bucket, then the object key). GET /h5/PAGE
 * serves the web pages (WebApi).
 */
public class StandInServer {

    public static final String BUCKET = "hepi-oss";

    /** One API call: the member name, its parameters, and the account of its token (null without one). */
    public static class Request {
        public final String name;
        public final Map<String, String> params;
        public final String token;
        public final Store.Account user;

        Request(String name, Map<String, String> params, Store.Account user) {
            this.name = name;
            this.params = params;
            this.token = params.get("token");
            this.user = user;
        }

        public String param(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        public long longParam(String key) {
            try {
                return Long.parseLong(param(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public int intParam(String key) {
            return (int) longParam(key);
        }
    }

    /** An answer: the HTTP status and the body {code, message, data}. */
    public static class Reply {
        final int status;
        final Map<String, Object> body = new LinkedHashMap<>();

        private Reply(int status, int code, String message, Object data) {
            this.status = status;
            body.put("code", code);
            body.put("message", message);
            body.put("data", data);
        }

        public static Reply ok(Object data) {
            return new Reply(200, 0, "ok", data == null ? new HashMap<>() : data);
        }

        public static Reply fail(int code, String message) {
            return new Reply(200, code, message, new HashMap<>());
        }

        public static Reply unauthorized() {
            return new Reply(401, 401, "登录已失效，请重新登录", new HashMap<>());
        }
    }

    public interface Handler {
        Reply answer(Request request);
    }

    private final Gson gson = new Gson();
    private final Store store = new Store();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final AtomicBoolean dropNext = new AtomicBoolean();
    private HttpServer http;
    SocketHub socket;
    /** The app versions on offer (VersionUpdateBean.DataBean fields), newest first. */
    final List<Map<String, Object>> versions = new CopyOnWriteArrayList<>();
    String imHost = InetAddress.getLoopbackAddress().getHostAddress();
    int imPort;

    private static StandInServer shared;

    /**
     * One server for a whole test run (per class loader), started on first use and left running. Tests
     * that upload use it: the app keeps its first upload client, and with it that server's address.
     */
    public static synchronized StandInServer shared() throws IOException {
        if (shared == null) {
            shared = start();
        }
        return shared;
    }

    public static StandInServer start() throws IOException {
        return start(0);
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer();
        AccountApi.install(server);
        AccountFlowApi.install(server);
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::serve);
        server.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.http.start();
        MainApi.install(server);
        ImApi.install(server);
        MessageApi.install(server);
        WebApi.install(server);
        ProfileApi.install(server);
        MatchApi.install(server);
        server.socket = new SocketHub(server.store);
        server.imPort = server.socket.getPort();
        RoomApi.install(server);
        RoundApi.install(server);
        log("listening at " + server.getBaseUrl());
        return server;
    }

    /** Starts the server and keeps it running: optional argument, the port (default: any free one). */
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    }

    public void stop() throws IOException {
        http.stop(0);
        socket.stop();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The address the app is pointed at, e.g. http://127.0.0.1:40123 (no trailing slash). */
    public String getBaseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + getPort();
    }

    public Store store() {
        return store;
    }

    /** Gives the API path NAME its behaviour (replaces any earlier one). */
    public void handle(String name, Handler handler) {
        handlers.put(name, handler);
    }

    /** Serves the bytes at GET /files/NAME and returns that address. */
    public String addFile(String name, byte[] bytes) {
        files.put(name, bytes);
        return getBaseUrl() + "/files/" + name;
    }

    /** The bytes uploaded under the object key, or null. */
    public byte[] upload(String key) {
        return uploads.get(key);
    }

    /** The address an uploaded object is served at. */
    public String uploadUrl(String key) {
        return getBaseUrl() + "/" + BUCKET + "/" + key;
    }

    /** The session reply (what login answers) for a token, to store as the app's user info. */
    public String sessionJson(String token) {
        return gson.toJson(AccountApi.session(this, store.byToken(token), token, false).body);
    }

    /** Whether the user is logged in on the socket. */
    public boolean isOnline(long uid) {
        return socket.isOnline(uid);
    }

    /** Sends a socket message of that type to the user; false when the user isn't connected. */
    public boolean push(long uid, int type, String content) {
        return socket.push(uid, type, content);
    }

    /** Where getGeneralConfig sends the app's socket client. */
    public void setImServer(String host, int port) {
        imHost = host;
        imPort = port;
    }

    /** The next request is cut off: the answer starts and the connection closes before it ends. */
    public void dropNextRequest() {
        dropNext.set(true);
    }

    static void log(String line) {
        System.out.println("[stand-in server] " + line);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] body = readAll(ex.getRequestBody());
            if (dropNext.getAndSet(false)) {
                log(method + " " + path + " -> dropped");
                ex.sendResponseHeaders(200, 1024);
                ex.getResponseBody().write("{\"code\":0,".getBytes(StandardCharsets.UTF_8));
                ex.getResponseBody().flush();
                return;
            }
            if (path.startsWith("/api/")) {
                api(ex, path.substring("/api/".length()), body);
            } else if (path.startsWith("/files/")) {
                send(ex, files.get(path.substring("/files/".length())), "application/octet-stream");
            } else if (path.startsWith("/" + BUCKET + "/")) {
                String key = path.substring(BUCKET.length() + 2);
                if ("PUT".equals(method)) {
                    uploads.put(key, body);
                    log("upload " + key + " (" + body.length + " bytes)");
                    ex.getResponseHeaders().set("ETag", "\"" + Store.md5(key) + "\"");
                    send(ex, new byte[0], "application/octet-stream");
                } else {
                    send(ex, uploads.get(key), "application/octet-stream");
                }
            } else if (path.startsWith("/h5/")) {
                WebApi.page(this, ex, path.substring(4));
            } else {
                send(ex, null, null);
            }
        } catch (RuntimeException e) {
            log("error: " + e);
            ex.sendResponseHeaders(500, -1);
        } finally {
            // for a dropped request, closing short of the announced length closes the connection
            ex.close();
        }
    }

    private void api(HttpExchange ex, String name, byte[] body) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        parseForm(new String(body, StandardCharsets.UTF_8), params);
        Request request = new Request(name, params, store.byToken(params.get("token")));
        Handler handler = handlers.get(name);
        Reply reply = handler != null ? handler.answer(request) : Reply.ok(null);
        log("POST /api/" + name + " -> " + reply.body.get("code"));
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        byte[] json = gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(reply.status, json.length);
        ex.getResponseBody().write(json);
    }

    private static void send(HttpExchange ex, byte[] bytes, String type) throws IOException {
        if (bytes == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
