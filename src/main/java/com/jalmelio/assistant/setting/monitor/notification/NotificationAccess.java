package com.jalmelio.assistant.setting.monitor.notification;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.jalmelio.mxutilslib.LogUtils;

/**
 * Whether the user has given this app notification access, which NotificationMonitorService needs
 * to see the chat apps' notifications.
 */
public class NotificationAccess {

    public static boolean isListenerEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /**
     * Without access, opens the system screen where the user grants it.
     */
    public static void ensureListenerEnabled(Context context, String from) {
        if (!isListenerEnabled(context)) {
            LogUtils.logMessage("airlauncher NotificationAccess ensureListenerEnabled from = " + from);
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
