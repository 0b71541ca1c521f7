/*
 * Keeps the statistics settings in static fields that init sets together and the getters read
 * back. No getter checks them, so init must run before any getter. Before that, getters return
 * null, 0 or false.
 */
package com.jalmelio.sdk.statistics;

import android.content.Context;

/**
 * The statistics SDK's configuration, set once at the start: the application context, the
 * collector's upload URL, the app key (also the upload key, so at least 8 bytes), the batch size
 * and the batch interval in seconds, and the debug log switch.
 */
public class StatisticsConfig {

    /**
     * Always the application context, so this static field never holds an activity.
     */
    private static Context context;
    private static String uploadUrl;
    private static String appKey;
    private static int multiPostSize;
    private static int multiPostInterval;
    private static boolean debug;

    /**
     * A later call replaces every value at once; nothing is validated, including the app key's
     * length or the batch numbers.
     */
    public static void init(Context context, String uploadUrl, String appKey, int multiPostSize,
                            int multiPostInterval, boolean debug) {
        StatisticsConfig.context = context.getApplicationContext();
        StatisticsConfig.uploadUrl = uploadUrl;
        StatisticsConfig.appKey = appKey;
        StatisticsConfig.multiPostSize = multiPostSize;
        StatisticsConfig.multiPostInterval = multiPostInterval;
        StatisticsConfig.debug = debug;
    }

    public static Context getContext() {
        return context;
    }

    public static String getUploadUrl() {
        return uploadUrl;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static int getMultiPostSize() {
        return multiPostSize;
    }

    public static int getMultiPostInterval() {
        return multiPostInterval;
    }

    public static boolean isDebug() {
        return debug;
    }
}
