/*
 * Stand-in for the app's backend, which can't be had here: a small working replacement of the
 * REST API (network/AllaZoApi), the WebSocket the SocketBindingService joins, the version-check
 * server (GetLastApiVersionJob), Google's geocoding paths (GeocodeAddressJob/GeocodeLocationJob)
 * and the geo/* paths of the play-services-places stand-in. Everything is kept in memory and lost
 * when it stops; ids are made here. It answers with the app's envelope (success, error{error_msg,
 * error_code}, data_version, result) and the snake_case names its response classes read.
 *
 * Built on okhttp3 mockwebserver 3.12.1: a Dispatcher answers every request and
 * MockResponse.withWebSocketUpgrade gives the server side of the socket. MockWebServer extends a
 * JUnit class (org.junit.rules.ExternalResource), and JUnit is only on the test class path, so
 * this file reaches MockWebServer through reflection; JUnit must be on the run-time class path.
 *
 * Use: new AllaZoServer().start(0); point the app at url() / socketUrl() (default
 * SharedPreferences DEBUG_SERVER_URL / DEBUG_SOCKET_URL); shutdown(). main() runs it on
 * 127.0.0.1 (port argument, default 8080; then, optionally, the last version's name and code and the
 * lowest supported code, which the version check answers). Sign-in: see Api.DEMO_EMAIL / DEMO_PASSWORD (printed).
 * Confirmation codes for registration, password reset and phone change are printed to System.out.
 */
package ru.allazo.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;

public class AllaZoServer {
    static final Charset UTF8 = Charset.forName("UTF-8");
    static final String DATA_VERSION = "1";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Object server; // okhttp3.mockwebserver.MockWebServer
    private Method takeRequest;
    final Api api = new Api(this);
    /** One lock for all state: requests and socket frames are handled one at a time. */
    final Object lock = new Object();
    private final List<Route> routes = new ArrayList<>();
    /** Open socket connections per user id. */
    final Map<Integer, List<WebSocket>> sockets = new HashMap<>();

    /** The demo user's sign-in. */
    public static final String DEMO_EMAIL = Api.DEMO_EMAIL;
    public static final String DEMO_PASSWORD = Api.DEMO_PASSWORD;

    /** The version check's answer: the last release (name, code) and the lowest code served; lower ones get 412. */
    public String lastVersionName = "1.16.2";
    public int lastVersionCode = 227;
    public int supportedVersionCode = 200;

    public AllaZoServer() {
        api.routes(this);
        api.seed();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        AllaZoServer s = new AllaZoServer();
        if (args.length > 3) {
            s.lastVersionName = args[1];
            s.lastVersionCode = Integer.parseInt(args[2]);
            s.supportedVersionCode = Integer.parseInt(args[3]);
        }
        s.start(port);
        System.out.println("AllaZo stand-in server");
        System.out.println("  DEBUG_SERVER_URL = " + s.url());
        System.out.println("  DEBUG_SOCKET_URL = " + s.socketUrl());
        System.out.println("  sign in: " + Api.DEMO_EMAIL + " / " + Api.DEMO_PASSWORD);
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            public void run() {
                s.shutdown();
            }
        }));
        Thread.currentThread().join();
    }

    /** Starts on 127.0.0.1 at port (0: any free port). */
    public void start(int port) throws IOException {
        Logger.getLogger("okhttp3.mockwebserver.MockWebServer").setLevel(Level.WARNING);
        try {
            Class<?> c = Class.forName("okhttp3.mockwebserver.MockWebServer");
            server = c.newInstance();
            c.getMethod("setDispatcher", Dispatcher.class).invoke(server, new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    drainRecorded();
                    return AllaZoServer.this.dispatch(request);
                }
            });
            takeRequest = c.getMethod("takeRequest", long.class, TimeUnit.class);
            c.getMethod("start", InetAddress.class, int.class).invoke(server, InetAddress.getByName("127.0.0.1"), port);
        } catch (ReflectiveOperationException e) {
            throw new IOException("mockwebserver (and junit) must be on the class path", e);
        }
    }

    public int port() {
        try {
            return (Integer) server.getClass().getMethod("getPort").invoke(server);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The REST base url, with a trailing slash: http://127.0.0.1:PORT/ */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The socket url the app appends its token to. */
    public String socketUrl() {
        return "ws://127.0.0.1:" + port() + "/ws/join?token=";
    }

    public void shutdown() {
        try {
            synchronized (lock) {
                for (List<WebSocket> l : sockets.values()) {
                    for (WebSocket ws : l) ws.close(1001, "shutdown");
                }
                sockets.clear();
            }
            if (server != null) server.getClass().getMethod("shutdown").invoke(server);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** MockWebServer keeps every request it got; drop them, they are never read. */
    private void drainRecorded() {
        try {
            while (takeRequest.invoke(server, 0L, TimeUnit.MILLISECONDS) != null) {
                // dropped
            }
        } catch (ReflectiveOperationException ignored) {
        }
    }

    static void log(String s) {
        System.out.println("[allazo-server] " + s);
    }

    // ---------------------------------------------------------------- routing

    interface Handler {
        Object handle(Req r);
    }

    static final class Route {
        final String verb;
        final String[] parts;
        final boolean open;
        final Handler h;

        Route(String verb, String pattern, boolean open, Handler h) {
            this.verb = verb;
            this.parts = trim(pattern).split("/");
            this.open = open;
            this.h = h;
        }

        Map<String, String> match(String verb, String[] path) {
            if (!this.verb.equals(verb) || path.length != parts.length) return null;
            Map<String, String> pp = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) pp.put(parts[i].substring(1, parts[i].length() - 1), path[i]);
                else if (!parts[i].equals(path[i])) return null;
            }
            return pp;
        }
    }

    /** Adds a route that needs a signed-in user. verb: GET, POST, PUT or DELETE (POST + _method). */
    void on(String verb, String pattern, Handler h) {
        routes.add(new Route(verb, pattern, false, h));
    }

    /** Adds a route that answers without a token too. */
    void open(String verb, String pattern, Handler h) {
        routes.add(new Route(verb, pattern, true, h));
    }

    static String trim(String p) {
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    /** An error answer: an envelope with success false, sent with the given HTTP code. */
    static final class ApiError extends RuntimeException {
        final int http;
        final int code;
        /** The form field the message is about (error_fields); null for none. */
        String field;

        ApiError(int http, int code, String msg) {
            super(msg);
            this.http = http;
            this.code = code;
        }
    }

    /** A validation error about one form field, which the app shows under that field. */
    static ApiError fail(String field, String msg) {
        ApiError e = fail(msg);
        e.field = field;
        return e;
    }

    static ApiError fail(String msg) {
        return new ApiError(200, 100, msg);
    }

    static ApiError notFound() {
        return new ApiError(404, 404, "Не найдено");
    }

    static ApiError forbidden() {
        return new ApiError(403, 403, "Нет доступа");
    }

    /** A parsed request: verb (with _method applied), path, query + form fields, JSON body, parts. */
    static final class Req {
        String verb;
        String path;
        final Map<String, String> params = new LinkedHashMap<>();
        JsonObject json;
        final Map<String, byte[]> files = new HashMap<>();
        Map<String, String> pathParams = new HashMap<>();
        int uid;
        String token;
        HttpUrl url;

        String p(String k) {
            String v = params.get(k);
            if (v == null && json != null && Json.has(json, k)) v = Json.s(json, k);
            return v;
        }

        boolean has(String k) {
            String v = p(k);
            return v != null && !v.isEmpty();
        }

        int pi(String k) {
            try {
                return Integer.parseInt(p(k).trim());
            } catch (RuntimeException e) {
                return 0;
            }
        }

        double pd(String k) {
            try {
                return Double.parseDouble(p(k).trim().replace(',', '.'));
            } catch (RuntimeException e) {
                return 0;
            }
        }

        boolean pb(String k) {
            String v = p(k);
            return v != null && (v.equalsIgnoreCase("true") || v.equals("1"));
        }

        int id(String k) {
            try {
                return Integer.parseInt(pathParams.get(k));
            } catch (RuntimeException e) {
                throw notFound();
            }
        }

        String ps(String k) {
            return pathParams.get(k);
        }
    }

    MockResponse dispatch(RecordedRequest rr) {
        Req r = new Req();
        try {
            r.url = rr.getRequestUrl();
            String path = r.url.encodedPath();
            r.path = trim(path);
            for (String name : r.url.queryParameterNames()) r.params.put(name, r.url.queryParameter(name));
            String ct = rr.getHeader("Content-Type");
            byte[] body = rr.getBody().readByteArray();
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, UTF8), r.params);
            } else if (ct != null && ct.startsWith("application/json") && body.length > 0) {
                JsonElement e = new JsonParser().parse(new String(body, UTF8));
                if (e.isJsonObject()) r.json = e.getAsJsonObject();
            } else if (ct != null && ct.startsWith("multipart/")) {
                parseMultipart(ct, body, r);
            }
            r.verb = rr.getMethod();
            String m = r.p("_method");
            if (m == null && r.json != null && r.json.has("_method")) m = r.json.get("_method").getAsString(); // JSON bodies carry it too
            if ("POST".equals(r.verb) && m != null) r.verb = m.toUpperCase();
            String auth = rr.getHeader("Authorization");
            if (auth != null && auth.startsWith("Bearer ")) r.token = auth.substring(7).trim();
            if (r.token == null && r.params.containsKey("token")) r.token = r.params.get("token");

            if (r.path.equals("ws/join")) return socketUpgrade(r);
            JsonElement device = rr.getHeader("mobile-device") == null ? null : new JsonParser().parse(rr.getHeader("mobile-device"));
            if (device != null && device.isJsonObject() && Json.has(device.getAsJsonObject(), "app_version_code")
                    && Json.i(device.getAsJsonObject(), "app_version_code") < supportedVersionCode) {
                throw new ApiError(412, 412, "Эта версия приложения больше не поддерживается, обновите его");
            }

            String[] segs = r.path.isEmpty() ? new String[] {""} : r.path.split("/");
            for (int i = 0; i < segs.length; i++) segs[i] = URLDecoder.decode(segs[i], "UTF-8");
            synchronized (lock) {
                r.uid = api.userForToken(r.token);
                boolean pathKnown = false;
                for (Route route : routes) {
                    Map<String, String> pp = route.match(r.verb, segs);
                    if (pp == null) {
                        if (!pathKnown && route.match(route.verb, segs) != null) pathKnown = true;
                        continue;
                    }
                    r.pathParams = pp;
                    if (!route.open && r.uid == 0) throw new ApiError(401, 401, "Требуется авторизация");
                    Object out = route.h.handle(r);
                    if (out instanceof MockResponse) return (MockResponse) out;
                    MockResponse resp = json(200, envelope((JsonElement) out));
                    if (r.uid != 0 && r.token != null && api.userForToken(r.token) != 0) resp.setHeader("token", r.token); // not after logout
                    return resp;
                }
                throw pathKnown ? new ApiError(405, 405, "Метод не поддерживается") : notFound();
            }
        } catch (ApiError e) {
            return json(e.http, Json.o("success", false, "error", Json.o("error_msg", e.getMessage(),
                    "error_code", e.code, "error_fields", e.field == null ? Json.o() : Json.o(e.field, Json.a(e.getMessage()))),
                    "data_version", DATA_VERSION));
        } catch (Exception e) {
            log("error on " + rr.getRequestLine() + ": " + e);
            e.printStackTrace(System.out);
            return json(500, Json.o("success", false, "error", Json.o("error_msg", "Ошибка сервера: " + e,
                    "error_code", 500), "data_version", DATA_VERSION));
        }
    }

    static JsonObject envelope(JsonElement result) {
        return Json.o("success", true, "data_version", DATA_VERSION, "result", result);
    }

    static MockResponse json(int code, JsonElement body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(new Buffer().writeString(GSON.toJson(body), UTF8));
    }

    static void parseForm(String body, Map<String, String> into) throws IOException {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    /** multipart/form-data: text parts go to params, file parts (with a filename) to files. */
    static void parseMultipart(String ct, byte[] body, Req r) {
        int bi = ct.indexOf("boundary=");
        if (bi < 0) return;
        String boundary = ct.substring(bi + 9).replace("\"", "").split(";")[0].trim();
        ByteString all = ByteString.of(body);
        ByteString delim = ByteString.encodeUtf8("--" + boundary);
        int pos = all.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.size();
            if (start + 2 <= all.size() && all.substring(start, start + 2).utf8().equals("--")) break;
            int next = all.indexOf(delim, start);
            if (next < 0) break;
            ByteString part = all.substring(start, next);
            int sep = part.indexOf(ByteString.encodeUtf8("\r\n\r\n"));
            if (sep >= 0) {
                String headers = part.substring(0, sep).utf8();
                int end = part.size();
                if (end >= 2 && part.substring(end - 2, end).utf8().equals("\r\n")) end -= 2;
                ByteString content = part.substring(sep + 4, Math.max(sep + 4, end));
                String name = header(headers, "name");
                String filename = header(headers, "filename");
                if (name != null) {
                    if (filename != null) r.files.put(name, content.toByteArray());
                    else r.params.put(name, content.utf8());
                }
            }
            pos = next;
        }
    }

    private static String header(String headers, String key) {
        for (String piece : headers.replace("\r\n", ";").split(";")) {
            String t = piece.trim();
            if (t.startsWith(key + "=")) return t.substring(key.length() + 1).replace("\"", "").trim();
        }
        return null;
    }

    // ---------------------------------------------------------------- socket

    private MockResponse socketUpgrade(Req r) {
        final int uid;
        synchronized (lock) {
            uid = api.userForToken(r.token);
        }
        if (uid == 0) return json(401, Json.o("success", false, "error", Json.o("error_msg", "Требуется авторизация",
                "error_code", 401)));
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                synchronized (lock) {
                    List<WebSocket> l = sockets.get(uid);
                    if (l == null) sockets.put(uid, l = new ArrayList<>());
                    l.add(ws);
                }
                log("socket open for user " + uid);
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                try {
                    synchronized (lock) {
                        api.onSocketMessage(uid, ws, new JsonParser().parse(text).getAsJsonObject());
                    }
                } catch (RuntimeException e) {
                    log("bad socket frame from user " + uid + ": " + text + " (" + e + ")");
                }
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);
                remove(ws);
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                remove(ws);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                remove(ws);
            }

            private void remove(WebSocket ws) {
                synchronized (lock) {
                    List<WebSocket> l = sockets.get(uid);
                    if (l != null && l.remove(ws) && l.isEmpty()) sockets.remove(uid);
                }
            }
        });
    }

    boolean online(int uid) {
        return sockets.containsKey(uid);
    }

    /** Sends a frame to every open connection of the user, but not to skip. */
    void send(int uid, JsonObject frame, WebSocket skip) {
        List<WebSocket> l = sockets.get(uid);
        if (l == null) return;
        String text = GSON.toJson(frame);
        for (WebSocket ws : new ArrayList<>(l)) {
            if (ws != skip) ws.send(text);
        }
    }
}
