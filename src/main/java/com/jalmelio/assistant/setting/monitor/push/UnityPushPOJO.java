/*
 * Gson-mapped shape of a push message: ids, display text, images, a type and a nested jump target;
 * fromJson turns the raw message text into it.
 */
package com.jalmelio.assistant.setting.monitor.push;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class UnityPushPOJO {
    public String id;
    public String title;
    public String desc;
    public String icon;
    public String img;
    public String type;
    public JumpTarget target;

    /** Null for empty input and for a message Gson cannot parse. */
    public static UnityPushPOJO fromJson(String message) {
        try {
            // Gson's syntax errors extend JsonParseException, so malformed text is caught here
            // too.
            return new Gson().fromJson(message, UnityPushPOJO.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public class JumpTarget {
        public String type;
        public String data;
        public String desc;
    }
}
