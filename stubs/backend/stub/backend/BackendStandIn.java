/*
 * STAND-IN for the app's backend servers (user and account API, resources, update, feedback and
 * the statistics collector), which cannot be had here. One small HTTP server on this machine,
 * listening on the port of the system property "backend.port". The app's configurable hosts point
 * at it, and URLs fixed in the code reach it as their HTTP proxy (http.proxyHost/http.proxyPort),
 * so each request is routed by its path. https URLs reach it as their HTTPS proxy
 * (https.proxyHost/https.proxyPort, the port "backend.tlsPort"): each CONNECT is tunnelled to a TLS
 * server with the same routes, whose key (the key store "backend.keyStore") the tests' trust store
 * holds. Every answer is computed from what the server is sent and what it stored.
 */
package stub.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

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
        /** "https" for a request that came through the HTTPS proxy, else "http". */
        public final String scheme;
        public final String host;
        public final String path;
        public final String query;
        public final byte[] body;
        private final HttpExchange exchange;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.scheme = exchange instanceof HttpsExchange ? "https" : "http";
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
    private final HttpsServer tlsServer;
    private final ServerSocket tunnels;
    /** Stops the plain and TLS servers and the HTTPS proxy. */
    private final Closeable stopper;
    private final List<Route> routes = new ArrayList<>();
    /** Requests whose path no route took, kept for a test to read. */
    public final List<String> unanswered = new ArrayList<>();
    /** State that routes share, by name. */
    public final Map<String, Object> store = new ConcurrentHashMap<>();

    private BackendStandIn(int port, int tlsPort) throws IOException {
        routes.add(new CollectorRoute(this));
        routes.add(new ImageFilesRoute(this));
        // before AccountRoute, which answers every other json.php request
        routes.add(new UserRoute(this));
        routes.add(new UpdateRoute(this));
        routes.add(new FeedbackRoute(this));
        routes.add(new AccountRoute(this));
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        // A real HTTP proxy passes each absolute-URI request on to the host it names; here nothing
        // is forwarded, and the Host header reaches the routes only as the host field.
        HttpHandler handler = exchange -> {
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
        };
        server.createContext("/", handler);
        // a request that waits (a resource not yet ready) holds only its own thread
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        tlsServer = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        tlsServer.createContext("/", handler);
        tlsServer.start();
        tunnels = new ServerSocket(tlsPort, 50, InetAddress.getByName("localhost"));
        stopper = () -> {
            server.stop(0);
            tlsServer.stop(0);
            tunnels.close();
        };
        Thread acceptor = new Thread(() -> {
            while (!tunnels.isClosed()) {
                try {
                    Socket client = tunnels.accept();
                    Thread tunnel = new Thread(() -> tunnel(client));
                    tunnel.setDaemon(true);
                    tunnel.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "backend-https-proxy");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** The TLS server's key, from the key store of the system property "backend.keyStore". */
    private static SSLContext tlsContext() throws IOException {
        char[] password = System.getProperty("backend.storePassword").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("backend.keyStore"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            // the JVM's first TLS provider, the one its clients use (Robolectric puts Conscrypt first)
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Answers a CONNECT, whatever its host, then relays the bytes between the client and the TLS server. */
    private void tunnel(Socket client) {
        // A real HTTPS proxy opens its tunnel to the host and port that the CONNECT line names.
        // This one always connects to its own local TLS server and does not read the request line,
        // so any head that ends with an empty line gets the 200 answer.
        try (Socket from = client; Socket to = new Socket("localhost", tlsServer.getAddress().getPort())) {
            InputStream in = from.getInputStream();
            // the request's head ends with an empty line
            for (int last4 = 0; last4 != 0x0d0a0d0a; ) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                last4 = (last4 << 8) | b;
            }
            from.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = new Thread(() -> relay(in, to));
            up.setDaemon(true);
            up.start();
            relay(to.getInputStream(), from);
            up.join();
        } catch (IOException | InterruptedException e) {
            // the client or the server went away
        }
    }

    private static void relay(InputStream in, Socket to) {
        try {
            in.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // the other side closed
        }
    }

    /**
     * Starts the servers on the ports of the system properties "backend.port" and "backend.tlsPort".
     * Robolectric loads this class once per sandbox, so what stops the running servers is kept in
     * the process-wide system properties: a sandbox whose own servers are not the running ones stops
     * those and starts its own.
     */
    public static synchronized BackendStandIn start() {
        Object running = System.getProperties().get(BackendStandIn.class.getName());
        if (instance == null || running != instance.stopper) {
            try {
                if (running instanceof Closeable) {
                    ((Closeable) running).close();
                }
                instance = new BackendStandIn(Integer.getInteger("backend.port"), Integer.getInteger("backend.tlsPort"));
                System.getProperties().put(BackendStandIn.class.getName(), instance.stopper);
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
