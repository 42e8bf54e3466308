// Stand-in for the game's servers (not the real service); see the class comment.
package standin;

import com.common.common.jni.AppEnvNative;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the game's servers (account, remote config, event upload, ad API, ad reports, upgrade,
 * sensitive words, pay query, ops, dev server): one plain HTTP server on 127.0.0.1 with a free port. It is not the
 * real service; each area adds the endpoints its client code calls.
 *
 * <p>How the program finds it: {@link #start()} sets the JVM system property {@value #SERVERS_PROPERTY}
 * to this server's base URL ("http://127.0.0.1:PORT"). {@code com.common.common.net.AssetConfigReader}
 * (and {@code NetHost}, which reads through it) returns that value for every service name before it looks
 * at the settings asset {@code src/main/assets/server_config.json}, so no file is touched.
 *
 * <p>Handlers: {@code standin.AccountHandlers}, {@code StatsHandlers}, {@code AdsHandlers},
 * {@code AdsApiHandlers}, {@code MiscHandlers}, each with {@code public static void install(StandInServer)},
 * are installed by start() when the class exists. A handler calls {@link #route(String, Handler)}: a
 * path is matched exactly; a path ending in "/" (other than "/" itself) matches every path under it
 * (the longest wins).
 * Requests with no route get 404. Protocol encryption: {@link #decrypt(String)} undoes ENCODE_DATA
 * (the native {@code UserAppEnv.jniCall("3", …)} and CryptoUtil/EncryptUtil encodings), and
 * {@link #encryptReply(String, String, String)} encrypts a reply with the key the client decrypts with.
 */
public final class StandInServer {
    /** System property the settings reader takes before its asset: base URL for every service. */
    public static final String SERVERS_PROPERTY = "com.common.servers";
    private static final String[] HANDLERS = {"AccountHandlers", "StatsHandlers", "AdsHandlers",
            "AdsApiHandlers", "MiscHandlers"};
    private static StandInServer instance;

    private final HttpServer http;
    private final String baseUrl;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final List<String> seen = Collections.synchronizedList(new ArrayList<>());

    /** An endpoint. */
    public interface Handler {
        void handle(Exchange ex) throws Exception;
    }

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::dispatch);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts the server once (later calls return the same URL) and points the settings at it. */
    public static synchronized String start() {
        if (instance == null) {
            try {
                instance = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
            for (String name : HANDLERS) {
                try {
                    Class.forName("standin." + name).getMethod("install", StandInServer.class).invoke(null, instance);
                } catch (ClassNotFoundException e) {
                    // that area has no endpoints yet
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("installing standin." + name, e);
                }
            }
        }
        System.setProperty(SERVERS_PROPERTY, instance.baseUrl);
        return instance.baseUrl;
    }

    /** The running server (starts it when needed). */
    public static synchronized StandInServer get() {
        start();
        return instance;
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** Adds (or replaces) the handler of a path; a path ending in "/" (not "/" alone) takes everything under it. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** "METHOD /path" of every request received so far, in order. */
    public List<String> seen() {
        synchronized (seen) {
            return new ArrayList<>(seen);
        }
    }

    // ----------------------------------------------------------------- protocol encryption

    /** Undoes the ENCODE_DATA encryption of the client (UserAppEnv.jniCall("3"), CryptoUtil.encode…). */
    public static String decrypt(String encodeData) {
        return AppEnvNative.decrypt(encodeData);
    }

    /** AES/CBC/PKCS5 + Base64 of a reply, with the key and IV the client code decrypts with. */
    public static String encryptReply(String plain, String key, String iv) {
        return AppEnvNative.aesEncrypt(plain, key, iv);
    }

    // ----------------------------------------------------------------- dispatch

    private void dispatch(HttpExchange he) throws IOException {
        String path = he.getRequestURI().getRawPath();
        seen.add(he.getRequestMethod() + " " + path);
        Handler handler = routes.get(path);
        if (handler == null) {
            String best = null;
            for (String p : routes.keySet()) {
                if (p.length() > 1 && p.endsWith("/") && path.startsWith(p) && (best == null || p.length() > best.length())) {
                    best = p;
                }
            }
            handler = best == null ? null : routes.get(best);
        }
        Exchange ex = new Exchange(he);
        try {
            if (handler == null) {
                ex.reply(404, "text/plain", "no stand-in route for " + path);
            } else {
                handler.handle(ex);
                if (!ex.replied) {
                    ex.reply(204, "text/plain", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!ex.replied) {
                ex.reply(500, "text/plain", String.valueOf(e));
            }
        } finally {
            he.close();
        }
    }

    /** One request and its reply. */
    public static final class Exchange {
        private final HttpExchange he;
        private final String body;
        private final Map<String, String> params = new LinkedHashMap<>();
        private boolean replied;

        Exchange(HttpExchange he) throws IOException {
            this.he = he;
            InputStream in = he.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            body = out.toString(StandardCharsets.UTF_8);
            parse(he.getRequestURI().getRawQuery());
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(body);
            }
        }

        private void parse(String s) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        public String method() {
            return he.getRequestMethod();
        }

        public String path() {
            return he.getRequestURI().getRawPath();
        }

        public String query() {
            return he.getRequestURI().getRawQuery();
        }

        /** Query and form fields (form fields win). */
        public Map<String, String> params() {
            return params;
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The raw request body as UTF-8 text. */
        public String body() {
            return body;
        }

        public String header(String name) {
            return he.getRequestHeaders().getFirst(name);
        }

        /** Decrypted ENCODE_DATA field (null when absent). */
        public String decodedData() {
            String data = param("ENCODE_DATA");
            return data == null ? null : decrypt(data);
        }

        public void reply(int status, String contentType, String text) throws IOException {
            reply(status, contentType + "; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }

        /** A binary reply with extra headers given as name, value, name, value, ... */
        public void reply(int status, String contentType, byte[] bytes, String... headerNameValues) throws IOException {
            he.getResponseHeaders().set("Content-Type", contentType);
            for (int i = 0; i + 1 < headerNameValues.length; i += 2) {
                he.getResponseHeaders().set(headerNameValues[i], headerNameValues[i + 1]);
            }
            he.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream os = he.getResponseBody()) {
                    os.write(bytes);
                }
            }
            replied = true;
        }

        /** 200 with a text body. */
        public void reply(String text) throws IOException {
            reply(200, "text/plain", text);
        }

        /** 200 with a JSON body. */
        public void replyJson(String json) throws IOException {
            reply(200, "application/json", json);
        }
    }
}
