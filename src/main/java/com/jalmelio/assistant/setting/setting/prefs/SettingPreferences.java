/*
 * Static getters and setters for the assistant's notification and sound switches, all stored as
 * booleans in one named SharedPreferences file. That file is looked up once and cached in a static
 * field. Each setter writes one key with commit(), which blocks until the write finishes, so the
 * next getter sees the new value. Push, sound, call and SMS switches default to on when never set,
 * while the QQ and WX switches default to off.
 */
package com.jalmelio.assistant.setting.setting.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.jalmelio.mxutilslib.preference.BasePreferences;

public class SettingPreferences extends BasePreferences {

    /**
     * Shared by every method below; filled on first use and then kept for the process lifetime.
     */
    private static SharedPreferences prefs = null;

    /**
     * Only the first call's Context is used to fetch the file; later calls ignore the context they
     * pass.
     */
    private static SharedPreferences getPreferences(Context context) {
        if (prefs == null) {
            prefs = getSharedPreferences(context,
                    "as_setting_preference");
        }
        return prefs;
    }

    public static boolean getPushMessageSetting(Context context) {
        return getPreferences(context).getBoolean("pushMessageSetting", true);
    }

    public static void setPushMessageSetting(Context context, boolean setting) {
        Editor e = getPreferences(context).edit();
        e.putBoolean("pushMessageSetting", setting);
        e.commit();
    }


    public static boolean getUnitySoundSetting(Context context) {
        return getPreferences(context).getBoolean("unitySoundSetting", true);
    }

    public static void setUnitySoundSetting(Context context, boolean setting) {
        Editor e = getPreferences(context).edit();
        e.putBoolean("unitySoundSetting", setting);
        e.commit();
    }


    public static boolean getQQNotifySetting(Context context) {
        // Unlike the push, sound, call and SMS switches, this one starts off until the user
        // enables it.
        return getPreferences(context).getBoolean("QQNotifySetting", false);
    }

    public static void setQQNotifySetting(Context context, boolean setting) {
        Editor e = getPreferences(context).edit();
        e.putBoolean("QQNotifySetting", setting);
        e.commit();
    }

    public static boolean getWXNotifySetting(Context context) {
        return getPreferences(context).getBoolean("WXNotifySetting", false);
    }

    public static void setWXNotifySetting(Context context, boolean setting) {
        Editor e = getPreferences(context).edit();
        e.putBoolean("WXNotifySetting", setting);
        e.commit();
    }

    public static boolean getCallNotifySetting(Context context) {
        return getPreferences(context).getBoolean("callNotifySetting", true);
    }

    public static void setCallNotifySetting(Context context, boolean setting) {
        Editor e = getPreferences(context).edit();
        e.putBoolean("callNotifySetting", setting);
        e.commit();
    }


    public static boolean getSmsNotifySetting(Context context) {
        return getPreferences(context).getBoolean("smsNotifySetting", true);
    }

    public static void setSmsNotifySetting(Context context, boolean setting) {
        Editor e = getPreferences(context).edit();
        e.putBoolean("smsNotifySetting", setting);
        e.commit();
    }

}
