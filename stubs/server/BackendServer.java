// Stand-in for the app's backend (the /v1 and /v2 API behind DYHostAPI.apiGalleryUrl): a small
// HTTP server on 127.0.0.1 with in-memory state, answering in the app's envelope.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers {"code": 0, "msg": "success", "data": ...} on success and
 * {"code": c, "msg": m, "showMessage": m, "data": null} on failure (HTTP 200 either way, 404 for
 * an unknown path). Routes are kept per "METHOD /path"; each area registers its own in a
 * *Routes class (see StartupRoutes). Start: {@code new BackendServer().start()} (port 0 = a
 * free one), then {@link #url()}; or main([port]).
 */
public class BackendServer {
    public static final int CODE_SUCCESS = 0;

    public final BackendState state;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final int requestedPort;
    private HttpServer server;
    private ExecutorService executor;

    public BackendServer() {
        this(0);
    }

    public BackendServer(int port) {
        this.requestedPort = port;
        this.state = new BackendState();
        StartupRoutes.register(this);
        UserRoutes.register(this);
        GalleryRoutes.register(this);
        CommunityRoutes.register(this);
        HomepageRoutes.register(this);
        MessageRoutes.register(this);
        PublishRoutes.register(this);
        MediaRoutes.register(this);
        DotRoutes.register(this);
    }

    /** Registers a route; path with or without the leading slash. */
    public BackendServer route(String method, String path, Route route) {
        routes.put(key(method, path), route);
        return this;
    }

    /** Registers a route for GET and POST alike. */
    public BackendServer any(String path, Route route) {
        return route("GET", path, route).route("POST", path, route);
    }

    private static String key(String method, String path) {
        return method.toUpperCase() + " " + (path.startsWith("/") ? path : "/" + path);
    }

    public synchronized BackendServer start() throws IOException {
        if (server != null) {
            return this;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT, the value for -Dbackend.url. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Route route = routes.get(key(method, path));
            if (route == null) {
                write(exchange, 404, "application/json; charset=UTF-8",
                        JSON.toJSONString(error(ApiException.NOT_FOUND, "no such path: " + method + " " + path)));
                return;
            }
            ApiCall call = new ApiCall(method, path, exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders(), readBody(exchange.getRequestBody()), state);
            Object result;
            try {
                result = route.handle(call);
            } catch (ApiException e) {
                write(exchange, 200, "application/json; charset=UTF-8", JSON.toJSONString(error(e.code, e.getMessage())));
                return;
            }
            if (result instanceof RawBody) {
                write(exchange, 200, ((RawBody) result).contentType, ((RawBody) result).bytes);
            } else {
                write(exchange, 200, "application/json; charset=UTF-8",
                        JSON.toJSONString(success(result), SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect));
            }
        } catch (Exception e) {
            write(exchange, 500, "application/json; charset=UTF-8", JSON.toJSONString(error(500, "server error: " + e)));
        } finally {
            exchange.close();
        }
    }

    public static JSONObject success(Object data) {
        JSONObject envelope = new JSONObject(true);
        envelope.put("code", CODE_SUCCESS);
        envelope.put("msg", "success");
        envelope.put("data", data);
        return envelope;
    }

    public static JSONObject error(int code, String msg) {
        JSONObject envelope = new JSONObject(true);
        envelope.put("code", code);
        envelope.put("msg", msg);
        envelope.put("showMessage", msg);
        envelope.put("data", null);
        return envelope;
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void write(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        write(exchange, status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void write(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println("backend stand-in listening on " + server.url());
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            server.stop();
        }
    }
}
