/*
 * STAND-IN part of the backend: the update server (soft.vendor.example, reached as the HTTPS proxy).
 * GET json.php?do=Update compares the client's version_code with the release it holds for that
 * packagename: a newer release answers code 200 with its data (the url of its APK here, in the
 * scheme the check came by, and the APK's MD5, computed from the file), otherwise code 304.
 * GET /download/<file> serves the APK.
 * A test puts the release in the shared store under RELEASE + packagename.
 */
package stub.backend;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class UpdateRoute implements BackendStandIn.Route {

    /** Store key prefix of the release held for a package (a Release). */
    public static final String RELEASE = "release:";

    /** A release as the update server holds it. */
    public static final class Release {
        public int versionCode;
        public String versionName;
        /** "normal" or "force". */
        public String type = "normal";
        public String notification;
        public String file;
        public byte[] apk;
    }

    private final BackendStandIn backend;

    UpdateRoute(BackendStandIn backend) {
        this.backend = backend;
    }

    @Override
    public boolean handle(BackendStandIn.Request request) throws IOException {
        if (!"GET".equals(request.method)) {
            return false;
        }
        if (request.path.startsWith("/download/")) {
            for (Object held : backend.store.values()) {
                if (held instanceof Release && request.path.equals("/download/" + ((Release) held).file)) {
                    request.reply(200, "application/vnd.android.package-archive", ((Release) held).apk);
                    return true;
                }
            }
            return false;
        }
        Map<String, String> q = AccountRoute.query(request.query);
        if (!"/json.php".equals(request.path) || !"Update".equals(q.get("do"))) {
            return false;
        }
        Release release = (Release) backend.store.get(RELEASE + q.get("packagename"));
        if (release == null || release.versionCode <= Integer.parseInt(q.get("version_code"))) {
            request.answer(304, "已经是最新版本", null);
        } else {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("version_code", release.versionCode);
            data.put("version_name", release.versionName);
            data.put("third", false);
            data.put("url", request.scheme + "://" + request.host + "/download/" + release.file);
            data.put("file", release.file);
            data.put("markets", "");
            data.put("ctime", String.valueOf(System.currentTimeMillis() / 1000));
            data.put("type", release.type);
            data.put("notification", release.notification);
            data.put("md5", md5(release.apk));
            request.answer(200, "", data);
        }
        return true;
    }

    private static String md5(byte[] content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content);
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
