/*
 * STAND-IN part of the backend: the feedback server (feedback.vendor.example, reached as the HTTPS
 * proxy). POST json.php?do=Main takes the multipart form the app sends, keeps each post (its fields,
 * each file part under its field name as "<file name>:<size>", and under "scheme" the scheme it came
 * by) in the list under POSTS, and answers code "200"; a post without content is refused with code
 * "400".
 */
package stub.backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FeedbackRoute implements BackendStandIn.Route {

    /** Store key of the posts kept (a List of field maps). */
    public static final String POSTS = "feedback.posts";
    private static final Pattern DISPOSITION =
            Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");

    private final List<Map<String, String>> posts = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    FeedbackRoute(BackendStandIn backend) {
        backend.store.put(POSTS, posts);
    }

    @Override
    public boolean handle(BackendStandIn.Request request) throws IOException {
        String type = request.header("Content-Type");
        if (!"POST".equals(request.method) || !"/json.php".equals(request.path)
                || !"Main".equals(AccountRoute.query(request.query).get("do"))
                || type == null || !type.contains("boundary=")) {
            return false;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        // ISO-8859-1 keeps one char a byte; text fields are turned back from UTF-8 below
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new LinkedHashMap<>();
        for (String part : body.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher m = DISPOSITION.matcher(split < 0 ? "" : part.substring(0, split));
            if (m.find()) {
                String value = part.substring(split + 4, part.length() - 2);
                fields.put(m.group(1), m.group(2) == null
                        ? new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)
                        : m.group(2) + ":" + value.length());
            }
        }
        fields.put("scheme", request.scheme);
        String content = fields.get("content");
        if (content == null || content.trim().isEmpty()) {
            request.reply(200, "{\"code\":\"400\",\"message\":\"请填写反馈内容\"}");
            return true;
        }
        posts.add(fields);
        request.reply(200, "{\"code\":\"200\",\"message\":\"感谢反馈\"}");
        return true;
    }
}
