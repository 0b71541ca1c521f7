/*
 * STAND-IN for the statistics collector (part of the backend stand-in). POST /stat/upload: the
 * body is undone of its zlib layer and kept as it is (nothing else of it is decoded), and the
 * answer is 200; a body that is not zlib gets 400. While refusing, which only a test's own call
 * sets, it keeps nothing and answers 503, as a collector that is down.
 */
package stub.backend;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipException;

public final class CollectorRoute implements BackendStandIn.Route {

    public static final String PATH = "/stat/upload";
    /** Store key of the bodies received, zlib layer undone (a List of byte[]). */
    public static final String RECEIVED = "collector.received";
    /** Store key: Boolean.TRUE makes the collector refuse every upload. */
    public static final String REFUSE = "collector.refuse";

    private final BackendStandIn backend;
    private final List<byte[]> received = Collections.synchronizedList(new ArrayList<byte[]>());

    CollectorRoute(BackendStandIn backend) {
        this.backend = backend;
        backend.store.put(RECEIVED, received);
    }

    @Override
    public boolean handle(BackendStandIn.Request request) throws IOException {
        if (!PATH.equals(request.path) || !"POST".equals(request.method)) {
            return false;
        }
        if (Boolean.TRUE.equals(backend.store.get(REFUSE))) {
            request.reply(503, "{\"code\":503,\"message\":\"refused\"}");
            return true;
        }
        byte[] body;
        try {
            body = BackendStandIn.readAll(new InflaterInputStream(new ByteArrayInputStream(request.body)));
        } catch (ZipException e) {
            request.reply(400, "{\"code\":400,\"message\":\"not zlib\"}");
            return true;
        }
        received.add(body);
        request.reply(200, "{\"code\":200,\"size\":" + body.length + "}");
        return true;
    }
}
