/*
 * Static state that init sets once, plus version lookups through PackageManager. Each lookup falls
 * back to "" or 0 when the package info cannot be read.
 */
package com.jalmelio.mxutilslib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * Shared base of the utility classes: the debug switch for LogUtils and the application Context
 * kept by init at the start, with the app's version facts.
 */
public class BaseUtils {

    public static boolean isDebug = false;

    private static Context appContext;

    public static void init(Context context, boolean debug) {
        // Keeps the application Context, so a passed Activity is not held.
        appContext = context.getApplicationContext();
        isDebug = debug;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            // Any failure, including a null Context, yields null.
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static int getVersionCode() {
        // Before init, appContext is null, so the lookup fails inside getPackageInfo and the
        // result is 0.
        return getVersionCode(appContext);
    }

    public static String getClientVersion(Context context) {
        // Version name "a" and code 3 give "a.3"; with no package info the result is ".0".
        return getVersionName(context) + "." + getVersionCode(context);
    }

    /**
     * Lollipop or later: the newer vendor ROM paths.
     */
    public static boolean isSupportedSystem() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * The system's own home settings screen exists from Lollipop on.
     */
    public static boolean useSystemHomeSettings() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
