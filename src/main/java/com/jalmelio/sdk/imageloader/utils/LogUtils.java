/*
 * Routes the loader's messages and errors to the app's LogUtils under one tag; error also passes
 * the throwable's message.
 */
package com.jalmelio.sdk.imageloader.utils;

/**
 * The image loader's logs, through the app's LogUtils (shown only when it is in debug).
 */
public class LogUtils {

    private static final String TAG = "imageloader";

    public static void debug(String msg) {
        com.jalmelio.mxutilslib.LogUtils.logWithTag(TAG, msg);
    }

    public static void error(Throwable e) {
        com.jalmelio.mxutilslib.LogUtils.logError(TAG, e.getMessage(), e);
    }
}
