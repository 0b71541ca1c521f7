package com.jalmelio.assistant.setting.monitor.notification;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * The system posts every notification here once the user has given the app notification access.
 */
public class NotificationMonitorService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification notification) {
        NotificationDispatcher.getInstance(this).dispatch(notification);
    }
}
