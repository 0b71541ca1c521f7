/*
 * Reads the app's channel through AppUtils and its first-install time from PackageManager.
 */
package com.jalmelio.sdk.statistics.utils;

import android.content.Context;

import com.jalmelio.mxutilslib.AppUtils;

/**
 * The app's channel and install time.
 */
public class DeviceUtil {

    public static String getAppChannel(Context context) {
        return AppUtils.getChannel(context);
    }

    /**
     * When the app was first installed, in epoch milliseconds; 0 if unknown.
     */
    public static long getInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return 0;
        }
    }
}
