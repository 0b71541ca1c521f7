package com.jalmelio.assistant.setting.profile.mine.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalmelio.mxauth.LoginHelper;
import com.jalmelio.mxutilslib.preference.BasePreferences;

/**
 * Holds the user's profile fields in one SharedPreferences file. Each field has a getter and a
 * setter that share one key. Each getter falls back to the matching field of the logged-in user
 * from LoginHelper when the key has never been stored. The SharedPreferences instance is loaded
 * once and cached in a static field, and every later call uses it.
 */
public class ProfilePrefs extends BasePreferences {

    /**
     * Set on the first call to getPrefs and kept for the process's lifetime; the check and the
     * assignment are not synchronized.
     */
    private static SharedPreferences prefs;

    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = getPreferences(context, "as_mine_preference");
        }
        return prefs;
    }

    public static String getRoleName(Context context) {
        // The default argument is evaluated on every call, so LoginHelper.getAuthInfo is queried
        // even when a stored name exists.
        return getPrefs(context).getString("mine_role_name", LoginHelper.getAuthInfo(context).getUser().dummyName);
    }

    public static void setRoleName(Context context, String roleName) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        // Passing null works like removing the key, so the next getRoleName falls back to the
        // login user's dummyName.
        editor.putString("mine_role_name", roleName);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getRoleName right after sees the new value.
        editor.apply();
    }

    public static String getUserName(Context context) {
        return getPrefs(context).getString("mine_user_name", LoginHelper.getAuthInfo(context).getUser().nickname);
    }

    public static void setUserName(Context context, String userName) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("mine_user_name", userName);
        editor.apply();
    }

    public static int getUserSex(Context context) {
        // An int key, so a value stored under this key by a putString call would make this getter
        // throw ClassCastException.
        return getPrefs(context).getInt("mine_user_sex", LoginHelper.getAuthInfo(context).getUser().sex);
    }

    public static void setUserSex(Context context, int sex) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt("mine_user_sex", sex);
        editor.apply();
    }

    public static String getUserBirthday(Context context) {
        // The birthday is kept as a string; no format is checked on read or write.
        return getPrefs(context).getString("mine_user_birthday", LoginHelper.getAuthInfo(context).getUser().birthday);
    }

    public static void setUserBirthday(Context context, String birthday) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("mine_user_birthday", birthday);
        editor.apply();
    }

    public static String getUserConstellation(Context context) {
        return getPrefs(context).getString("mine_user_constellation", LoginHelper.getAuthInfo(context).getUser().constellation);
    }

    public static void setUserConstellation(Context context, String constellation) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("mine_user_constellation", constellation);
        editor.apply();
    }

    public static String getUserProfession(Context context) {
        // Stored under "profession" but defaulting from the login user's job field.
        return getPrefs(context).getString("mine_user_profession", LoginHelper.getAuthInfo(context).getUser().job);
    }

    public static void setUserProfession(Context context, String profession) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("mine_user_profession", profession);
        editor.apply();
    }

    public static String getUserInterest(Context context) {
        return getPrefs(context).getString("mine_user_interest", LoginHelper.getAuthInfo(context).getUser().interest);
    }

    public static void setUserInterest(Context context, String interest) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("mine_user_interest", interest);
        editor.apply();
    }

}
