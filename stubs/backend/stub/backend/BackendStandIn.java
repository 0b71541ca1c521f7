/*
 * STAND-IN for the app's backend servers (user and account API, resources, update, feedback and
 * the statistics collector), which cannot be had here. One small HTTP server on this machine,
 * listening on the port of the system property "backend.port". The app's configurable hosts point
 * at it, and URLs fixed in the code reach it as their HTTP proxy (http.proxyHost/http.proxyPort),
 * so each request is routed by its path. Every answer is computed from what the server is sent
 * and what it stored.
 */
package stub.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BackendStandIn {

    /**
     * One part of the backend: answers the requests whose path it takes, or returns false.
     */
    public interface Route {
        boolean handle(Request request) throws IOException;
    }

    /**
     * A received request and its reply.
     */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        public final byte[] body;
        private final HttpExchange exchange;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            this.host = hostHeader == null ? "" : hostHeader;
            this.path = exchange.getRequestURI().getPath();
            this.query = exchange.getRequestURI().getRawQuery();
            this.body = readAll(exchange.getRequestBody());
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public void reply(int status, String contentType, byte[] content) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        }

        public void reply(int status, String json) throws IOException {
            reply(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        /** The backend's JSON envelope {code, message, data} (a null data is left out). */
        public void answer(int code, String message, Object data) throws IOException {
            Map<String, Object> envelope = new LinkedHashMap<>();
            envelope.put("code", code);
            envelope.put("message", message);
            envelope.put("data", data);
            reply(200, new Gson().toJson(envelope));
        }
    }

    private static BackendStandIn instance;

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    /** Requests whose path no route took, kept for a test to read. */
    public final List<String> unanswered = new ArrayList<>();
    /** State that routes share, by name. */
    public final Map<String, Object> store = new ConcurrentHashMap<>();

    private BackendStandIn(int port) throws IOException {
        routes.add(new CollectorRoute(this));
        routes.add(new ImageFilesRoute(this));
        // before AccountRoute, which answers every other json.php request
        routes.add(new UserRoute(this));
        routes.add(new UpdateRoute(this));
        routes.add(new FeedbackRoute(this));
        routes.add(new AccountRoute(this));
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            try {
                Request request = new Request(exchange);
                for (Route route : routes) {
                    if (route.handle(request)) {
                        return;
                    }
                }
                synchronized (unanswered) {
                    unanswered.add(request.method + " " + request.host + request.path);
                }
                request.reply(404, "{\"code\":404,\"message\":\"not found\"}");
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    /**
     * Starts the server on the port of the system property "backend.port". Robolectric loads this
     * class once per sandbox, so the running server is kept in the process-wide system properties:
     * a sandbox whose own server is not the running one stops that one and starts its own.
     */
    public static synchronized BackendStandIn start() {
        Object running = System.getProperties().get(BackendStandIn.class.getName());
        if (instance == null || running != instance.server) {
            if (running instanceof HttpServer) {
                ((HttpServer) running).stop(0);
            }
            try {
                instance = new BackendStandIn(Integer.getInteger("backend.port"));
                System.getProperties().put(BackendStandIn.class.getName(), instance.server);
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in could not start", e);
            }
        }
        return instance;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
