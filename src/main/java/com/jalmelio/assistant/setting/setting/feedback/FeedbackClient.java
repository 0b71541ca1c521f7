/*
 * Sends user feedback as a multipart/form-data POST and reports whether the server accepted it.
 * submitFeedback gathers the text, contact and device details into a string map, and postMultipart
 * writes each map entry and then each attachment as parts. The reply body is then parsed as JSON.
 * Success is reported only when the reply's "code" field is the string "200"; any exception along
 * the way yields false. The call blocks until the whole reply has been read.
 */
package com.jalmelio.assistant.setting.setting.feedback;

import android.content.Context;
import android.os.Build;

import com.jalmelio.mxauth.LoginHelper;
import com.jalmelio.mxutilslib.BaseUtils;
import com.jalmelio.mxutilslib.deviceinfo.MXDeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackClient {

    public static boolean submitFeedback(Context context,
                                         String content, String contact, FeedbackAttachment[] attachments) {
        boolean result = false;

        Map<String, String> post = new HashMap<String, String>();
        post.put("action", "set");
        post.put("content", content);
        post.put("contact", contact);
        post.put("model", Build.MODEL);
        post.put("manufacturer", Build.MANUFACTURER);
        post.put("sysversion", Build.VERSION.RELEASE);
        post.put("syslang", Locale.getDefault().getLanguage());
        post.put("cmversion", BaseUtils.getClientVersion(context));
        post.put("uuid", MXDeviceInfo.getInstance(context).getImei());
        post.put("child", MXDeviceInfo.getInstance(context).getChannel());


        // A failing login lookup only leaves out mxuid, and rom as well because it is put
        // afterwards; the submission still goes ahead.
        try {
            String uid = String.valueOf(LoginHelper.getAuthInfo(context).user.uid);
            // mxuid is sent only when the uid text is non-empty.
            if (uid.length() > 0) {
                post.put("mxuid", uid);
            }
            post.put("rom", "");
        } catch (Exception e) {
        }
        String data;
        try {
            data = postMultipart("https://feedback.vendor.example/json.php?do=Main&source=air", post, attachments);
            JSONObject json = new JSONObject(data);
            // getString throws when "code" is missing; the catch below then leaves the result
            // false.
            if (json.getString("code").equals("200")) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String postMultipart(String url, Map<String, String> post, FeedbackAttachment[] attachments) throws IOException {
        // One boundary serves both the Content-Type header and every part delimiter, so the two
        // must stay identical.
        String BOUNDARY = "---------7d4a6d158c9";
        String MULTIPART_FROM_DATA = "multipart/form-data";
        String CONTENT_TYPE = MULTIPART_FROM_DATA + "; " + "boundary=" + BOUNDARY;

        URL uri = new URL(url);
        HttpURLConnection conn;
        conn = (HttpURLConnection) uri.openConnection();
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(20 * 1000);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("connection", "Keep-Alive");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Content-Type", CONTENT_TYPE);
        DataOutputStream ds = new DataOutputStream(conn.getOutputStream());

        StringBuilder sb;
        // HashMap iteration gives the field parts no fixed order. Each part is a delimiter line, a
        // Content-Disposition header, a blank line, then the value and CRLF. A null value throws
        // here, and submitFeedback then returns false.
        for (String key : post.keySet()) {
            sb = new StringBuilder();
            String value = post.get(key);
            sb.append("--" + BOUNDARY + "\r\n");
            sb.append("Content-Disposition: form-data; name=\"" + key + "\"" + "\r\n");
            sb.append("\r\n");
            // writeBytes keeps only the low byte of each char. That is why the value, which may
            // hold non-ASCII text, is written separately as UTF-8 bytes.
            ds.writeBytes(sb.toString());
            ds.write(value.getBytes("UTF-8"));
            ds.writeBytes("\r\n");
        }
        // A null array or null entries are skipped, so feedback can be sent with no files.
        if (attachments != null) {
            for (FeedbackAttachment attachment : attachments) {
                if (attachment != null) {
                    sb = new StringBuilder();
                    sb.append("--" + BOUNDARY + "\r\n");
                    sb.append("Content-Disposition: form-data; name=\"" + attachment.getFieldName() + "\"; filename=\"" + attachment.getFileName() + "\"\r\n");
                    sb.append("Content-Type: " + "application/octet-stream");
                    sb.append("\r\n");
                    sb.append("\r\n");
                    ds.writeBytes(sb.toString());
                    // The whole file is buffered first; an IOException while reading it aborts the
                    // entire post.
                    ds.write(attachment.getContent());
                    ds.writeBytes("\r\n");
                }
            }
        }

        //写报文尾端
        ds.writeBytes("--" + BOUNDARY + "--" + "\r\n");
        ds.flush();

        // This sends the request and waits for the reply, up to the 20-second read timeout; an
        // HTTP error status makes it throw.
        InputStream inputStream = conn.getInputStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int length;
        while ((length = inputStream.read(data, 0, 1024)) != -1) {
            bos.write(data, 0, length);
        }
        ds.close();
        inputStream.close();
        // Decodes the reply with the platform default charset.
        return bos.toString();
    }
}
