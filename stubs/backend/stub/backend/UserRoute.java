/*
 * STAND-IN part of the backend: the user service (air/json.php User.Info.* and User.Datas.*) and
 * the resource files (Resource.Temp). Each request names its account by the token of its login
 * (AccountRoute); an unknown token is refused with code 401. A save is signed over data + token
 * with the key of the libAirKey stand-in (stubs/native/AirKey.c): HmacSHA1, Base64; a wrong sign
 * is refused with code 403. The account's profile (store "identity:" + uid) and role data
 * ("roledata:" + uid) are what it last saved; the role data goes back signed the same way (or with
 * the sign a test puts under "roledata.sign:" + uid, to play a forged answer). A
 * resource is the file the store holds under "resource:" + name (HTTP 404 when there is none); a
 * test may store a Future there instead, and the answer waits for its file (or null).
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class UserRoute implements BackendStandIn.Route {

    /** The key of the libAirKey stand-in. */
    private static final String SIGN_KEY = "air-key-stand-in";

    private final BackendStandIn backend;
    private final Gson gson = new Gson();

    UserRoute(BackendStandIn backend) {
        this.backend = backend;
    }

    public static String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SIGN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean handle(BackendStandIn.Request request) throws IOException {
        String action = AccountRoute.query(request.query).get("do");
        if (!"/air/json.php".equals(request.path) || action == null
                || !(action.startsWith("User.Info.") || action.startsWith("User.Datas.") || action.equals("Resource.Temp"))) {
            return false;
        }
        if (action.equals("Resource.Temp")) {
            Object stored = backend.store.get("resource:" + AccountRoute.query(request.query).get("name"));
            byte[] file;
            try {
                file = stored instanceof Future ? ((Future<byte[]>) stored).get() : (byte[]) stored;
            } catch (InterruptedException | ExecutionException e) {
                throw new IOException(e);
            }
            if (file == null) {
                request.reply(404, "text/plain", "no such resource".getBytes(StandardCharsets.UTF_8));
            } else {
                request.reply(200, "application/octet-stream", file);
            }
            return true;
        }
        Map<String, String> fields = action.equals("User.Info.Upload") ? null
                : "POST".equals(request.method) ? AccountRoute.query(new String(request.body, StandardCharsets.UTF_8))
                : AccountRoute.query(request.query);
        String token = fields != null ? fields.get("token") : part(request, "token");
        AccountRoute.Account account = accountOf(token);
        if (account == null) {
            request.answer(401, "请先登录", null);
            return true;
        }
        switch (action) {
            case "User.Info.Get":
                Map<String, Object> user = new LinkedHashMap<>();
                Object saved = backend.store.get("identity:" + account.uid);
                if (saved != null) {
                    user.putAll(gson.<Map<String, Object>>fromJson((String) saved, new TypeToken<Map<String, Object>>() {
                    }.getType()));
                }
                user.put("uid", account.uid);
                user.put("avatar", account.avatar);
                if (user.get("nickname") == null || "".equals(user.get("nickname"))) {
                    user.put("nickname", account.nickname);
                }
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("sign", sign(gson.toJson(user) + token));
                info.put("user", user);
                request.answer(200, "", info);
                break;
            case "User.Datas.Get":
                String data = (String) backend.store.get("roledata:" + account.uid);
                Map<String, Object> role = new LinkedHashMap<>();
                role.put("data", data);
                Object forged = backend.store.get("roledata.sign:" + account.uid);
                role.put("sign", forged != null ? forged : data == null ? null : sign(data + token));
                request.answer(200, "", role);
                break;
            case "User.Info.Save":
            case "User.Datas.Save":
                if (!sign(fields.get("data") + token).equals(fields.get("sign"))) {
                    request.answer(403, "签名错误", null);
                } else {
                    backend.store.put((action.equals("User.Info.Save") ? "identity:" : "roledata:") + account.uid, fields.get("data"));
                    request.answer(200, "", true);
                }
                break;
            case "User.Info.Upload":
                byte[] image = partBytes(request, "image");
                if (image == null) {
                    request.answer(400, "没有收到图片", null);
                    break;
                }
                String path = "/avatar/" + account.uid + "-" + UUID.randomUUID() + ".jpg";
                backend.store.put("file:" + path, image);
                account.avatar = "http://" + request.host + path;
                request.answer(200, "", true);
                break;
            default:
                return false;
        }
        return true;
    }

    private AccountRoute.Account accountOf(String token) {
        for (Map.Entry<String, Object> entry : backend.store.entrySet()) {
            if (entry.getKey().startsWith("account:") && token != null
                    && token.equals(((AccountRoute.Account) entry.getValue()).token)) {
                return (AccountRoute.Account) entry.getValue();
            }
        }
        return null;
    }

    private static String part(BackendStandIn.Request request, String name) {
        byte[] bytes = partBytes(request, name);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** The content of the multipart part of that name, or null. */
    static byte[] partBytes(BackendStandIn.Request request, String name) {
        String type = request.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(at + 9);
        int header = body.indexOf("name=\"" + name + "\"");
        int start = header < 0 ? -1 : body.indexOf("\r\n\r\n", header);
        int end = start < 0 ? -1 : body.indexOf("\r\n" + boundary, start);
        return end < 0 ? null : Arrays.copyOfRange(request.body, start + 4, end);
    }
}
