package com.jalmelio.assistant.setting.loading.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalmelio.mxutilslib.preference.BasePreferences;

/**
 * The first-start guide's state in the "as_guide_preference" file. The comics read as not finished
 * until Unity tells the launcher that the first-start story is done (UnityFirstStartOK).
 */
public class GuidePreferences extends BasePreferences {

    private static SharedPreferences prefs = null;

    private static SharedPreferences getPreferences(Context context) {
        if (prefs == null) {
            prefs = getSharedPreferences(context,
                    "as_guide_preference");
        }
        return prefs;
    }

    public static boolean isComicsFinished(Context context) {
        return getPreferences(context).getBoolean("comicsFinished", false);
    }

    public static void setComicsFinished(Context context, boolean finished) {
        getPreferences(context).edit().putBoolean("comicsFinished", finished).commit();
    }
}
