/*
 * Declares three native string functions backed by a bundled library, plus two Java helpers for
 * signing requests. encrypt computes an HMAC-SHA1 digest and returns it as unwrapped Base64.
 * getMapString builds a query string from a map sorted by key, so the same map always yields the
 * same text.
 */
package com.jalmelio.assistant.config.jni;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class JniKeyUtils {

    static {
        // Runs once, when the class is first used; if the library cannot be loaded the class fails
        // to initialise and none of its methods can be called.
        System.loadLibrary("AirKey");
    }

    public native static String airEncrypt(String s);

    public native static String airDecrypt(String s);

    public native static String getStringC();

    public static String encrypt(String key, String str) {
        try {
            // The key's bytes use the platform default charset, while the message is encoded as
            // UTF-8.
            SecretKeySpec sk = new SecretKeySpec(key.getBytes(), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(sk);
            byte[] result = mac.doFinal(str.getBytes("UTF-8"));

            // HMAC-SHA1 yields 20 bytes, which Base64 renders as 28 characters; NO_WRAP keeps out
            // the line terminator that the default flags would append.
            String s = Base64.encodeToString(result, Base64.NO_WRAP);
            return s;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, such as an empty key rejected by SecretKeySpec, yields an empty string
        // instead of an exception.
        return "";
    }

    public static String decrypt(String key, String str) {
        return "";
    }

    public static String getMapString(Map<String, String> map) {
        String text = "";
        try {
            List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(
                    map.entrySet());
            // Keys are ordered by String.compareTo, which compares UTF-16 code units, so uppercase
            // keys sort before lowercase ones.
            Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    return (o1.getKey()).toString().compareTo(o2.getKey());
                }
            });
            StringBuffer sf = new StringBuffer("");
            Iterator<Map.Entry<String, String>> iter = infoIds.iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> me = iter.next();
                sf.append(me.getKey());
                sf.append("=");
                // Values are form-encoded as UTF-8, so spaces become '+'; '*' is then turned into
                // %2A, and keys stay unencoded. For {b: "x y", a: "1*"} the result is
                // a=1%2A&b=x+y.
                sf.append(URLEncoder.encode(me.getValue(), "UTF-8").replaceAll("\\*", "%2A"));
                sf.append("&");
            }
            // Drops the '&' left after the last pair; an empty map leaves nothing to drop.
            if (sf.length() > 0) {
                sf.deleteCharAt(sf.length() - 1);
            }
            text = sf.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return text;
    }

}
