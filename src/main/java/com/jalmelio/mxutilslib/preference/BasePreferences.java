/*
 * Opens named private-mode SharedPreferences files for subclasses through the application context.
 * getPreferences only forwards to getSharedPreferences.
 */
package com.jalmelio.mxutilslib.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class BasePreferences {

    protected static SharedPreferences getPreferences(Context context, String name) {
        return getSharedPreferences(context, name);
    }

    protected static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
