/*
 * Keeps the backend host, the base URL and the picture folder path in static fields. init fills
 * them, and they stay null until it runs. Each host setting gets a trailing "/" added when it
 * lacks one.
 */
package com.jalmelio.assistant.config;

import android.content.Context;

import com.jalmelio.assistant.R;

import java.io.File;

/**
 * The backend hosts and the local picture folder. The hosts are settings: the string resources
 * as_config_host and as_config_base_url, which the system properties "assistant.host" and
 * "assistant.baseUrl" override. Both end in "/", as Retrofit's base URLs must.
 */
public class AppConfig {

    /**
     * A public, non-final static, so any code can reassign it.
     */
    public static String avatarFileName = "avatar.jpg";

    private static String host;
    private static String baseUrl;
    private static String picPath;

    /**
     * It needs a context for the resources and the files folder; a second call rereads the
     * settings and overwrites the first values.
     */
    public static void init(Context context) {
        host = setting("assistant.host", context.getString(R.string.as_config_host));
        baseUrl = setting("assistant.baseUrl", context.getString(R.string.as_config_base_url));
        File dir = new File(context.getFilesDir(), "pic");
        // mkdirs returns false when the folder already exists, and the result is ignored, so a
        // repeat init behaves the same.
        dir.mkdirs();
        // The path ends with the separator, so a file name appends directly, as in picPath +
        // avatarFileName.
        picPath = dir.getAbsolutePath() + File.separator;
    }

    private static String setting(String property, String defaultValue) {
        String value = System.getProperty(property, defaultValue);
        return value.endsWith("/") ? value : value + "/";
    }

    public static String getHost() {
        return host;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getPicPath() {
        return picPath;
    }
}
