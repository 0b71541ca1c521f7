/*
 * STAND-IN part of the backend: the file host behind the app's image urls (avatars, covers,
 * outfit images). It serves, by its path, each file held in the shared store under "file:" + path;
 * a test (or a route that takes an upload) puts a file there, and its url then loads.
 */
package stub.backend;

import java.io.IOException;
import java.net.URLConnection;

final class ImageFilesRoute implements BackendStandIn.Route {

    private final BackendStandIn backend;

    ImageFilesRoute(BackendStandIn backend) {
        this.backend = backend;
    }

    @Override
    public boolean handle(BackendStandIn.Request request) throws IOException {
        Object content = backend.store.get("file:" + request.path);
        if (!"GET".equals(request.method) || !(content instanceof byte[])) {
            return false;
        }
        String type = URLConnection.guessContentTypeFromName(request.path);
        request.reply(200, type == null ? "application/octet-stream" : type, (byte[]) content);
        return true;
    }
}
