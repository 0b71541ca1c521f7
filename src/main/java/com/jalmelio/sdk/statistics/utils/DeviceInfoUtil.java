/*
 * Gathers device and network facts as strings, mostly by passing on to mxutilslib helpers. The
 * network state is converted between two enums by constant name.
 */
package com.jalmelio.sdk.statistics.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.jalmelio.mxutilslib.AppUtils;
import com.jalmelio.mxutilslib.BaseUtils;
import com.jalmelio.mxutilslib.DeviceUtils;
import com.jalmelio.mxutilslib.DisplayUtils;
import com.jalmelio.mxutilslib.MXNetStatusUtils;

/**
 * Device and network facts sent with each event and upload.
 */
public class DeviceInfoUtil {

    public static EnumUtil.NetStatus getNetStatus(Context context) {
        // Maps by name, so EnumUtil.NetStatus needs a constant for every name MXNetStatusUtils can
        // give; otherwise valueOf throws IllegalArgumentException.
        return EnumUtil.NetStatus.valueOf(MXNetStatusUtils.getNetStatus(context).name());
    }

    public static String getDeviceInfo() {
        // Brand, model and OS release, joined by single spaces.
        return Build.BRAND + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
    }

    public static String getOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // With no telephony service the result is an empty string rather than null.
        return manager == null ? "" : manager.getNetworkOperatorName();
    }

    public static String getScreenInfo(Context context) {
        // The context is not used; DisplayUtils gives the size, joined as width*height, such as
        // 1080*1920.
        return DisplayUtils.getScreenWidth() + "*" + DisplayUtils.getScreenHeight();
    }

    public static String getAppVersion(Context context) {
        return BaseUtils.getVersionName(context);
    }

    public static String getChannel(Context context) {
        return AppUtils.getChannel(context);
    }

    public static String getDeviceId(Context context) {
        return DeviceUtils.getDeviceId(context);
    }

    /**
     * The active network's type name, e.g. "WIFI" or "MOBILE"; "" with no network.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

    public static String getLocale(Context context) {
        // In Locale's toString form, such as en_US.
        return context.getResources().getConfiguration().locale.toString();
    }
}
