/*
 * Opens private-mode SharedPreferences for subclasses through the application context. It opens
 * either a named file or, with no name, the file DEFAULT_PREFS names.
 */
package com.jalmelio.mxutilslib.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class BasePrefs {

    private static final String DEFAULT_PREFS = "mx_base_prefs";

    protected static SharedPreferences getPreferences(Context context) {
        return getSharedPrefs(context, DEFAULT_PREFS);
    }

    protected static SharedPreferences getSharedPrefs(Context context, String name) {
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
