/*
 * Stores update-check state for UpdateChecker in its own SharedPreferences file, cached statically
 * on first use. It holds a flag saying a fresh server query is due, and the last update info as
 * text. The flag defaults to false. The info defaults to an empty string, which is also what
 * UpdateChecker writes to clear it.
 */
package com.jalmelio.assistant.setting.setting.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.jalmelio.mxutilslib.preference.BasePreferences;

public class UpdatePreferences extends BasePreferences {

    private static SharedPreferences prefs = null;

    private static SharedPreferences getPreferences(Context context) {
        if (prefs == null) {
            prefs = getSharedPreferences(context,
                    "as_update_preference");
        }
        return prefs;
    }

    public static boolean getShouldRequestServer(Context context) {
        return getPreferences(context).getBoolean("shouldRequestServer", false);
    }

    public static void setShouldRequestServer(Context context, boolean setting) {
        Editor e = getPreferences(context).edit();
        e.putBoolean("shouldRequestServer", setting);
        e.commit();
    }

    public static String getUpdateInfo(Context context) {
        return getPreferences(context).getString("updateInfo", "");
    }

    public static void setUpdateInfo(Context context, String setting) {
        Editor e = getPreferences(context).edit();
        e.putString("updateInfo", setting);
        e.commit();
    }

}
