/*
 * Stores the login token in shared preferences so it can still be read after the live session
 * token is gone, as the logout upload does.
 */
package com.jalmelio.assistant.setting.profile.mine.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalmelio.mxutilslib.prefs.BasePrefs;

public class AuthTokenPrefs extends BasePrefs {


    /**
     * Filled on the first getPrefs call and kept for the rest of the process.
     */
    private static SharedPreferences prefs;


    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = getPreferences(context);
        }

        return prefs;
    }


    public static String getAuthToken(Context context){
        return getPrefs(context).getString("airauthtoken","");
    }


    public static void setAuthToken(final Context context, final String authToken) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("airauthtoken", authToken);
        editor.commit();
    }



}
