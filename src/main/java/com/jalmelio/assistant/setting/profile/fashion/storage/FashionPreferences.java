/*
 * Keeps fashion settings in one SharedPreferences file: stored bundle sizes and a flag saying
 * whether fashion data must be refreshed. The handle is cached in a static field on first use.
 * Writes use apply, which updates memory at once and saves to disk in the background.
 */
package com.jalmelio.assistant.setting.profile.fashion.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalmelio.mxutilslib.preference.BasePreferenceUtils;

public class FashionPreferences extends BasePreferenceUtils {
    /**
     * Filled from whichever Context first reaches getPreferences, and reused for all later calls.
     */
    private static SharedPreferences preferences;

    private static SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            preferences = getSharedPreferences(context, "as_fashion_preference");
        }
        return preferences;
    }

    /**
     * 保存换装bundle的大小
     */
    public static void saveBundleSize(Context context, String bundlename, long size) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // The key joins a fixed prefix with the bundle name, so bundle hat is stored under
        // fashionbundlesizehat.
        editor.putLong("fashionbundlesize" + bundlename, size);
        editor.apply();
    }

    public static boolean isNeedRefreshFashionData(Context context) {
        // Returns false when the flag was never written.
        return getPreferences(context).getBoolean("needrefreshfashiondata", false);
    }

    public static void setNeedRefreshFashionData(Context context, boolean needRefresh) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("needrefreshfashiondata", needRefresh);
        editor.apply();
    }
}
