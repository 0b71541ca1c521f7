package com.jalmelio.assistant.setting.monitor.notification;

import android.content.Context;
import android.service.notification.StatusBarNotification;

import com.jalmelio.assistant.setting.monitor.notification.parser.ChatNotificationParser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each notification NotificationMonitorService sees to the registered parsers.
 */
public class NotificationDispatcher {
    private static NotificationDispatcher instance;
    private final List<ChatNotificationParser> parsers = new CopyOnWriteArrayList<>();

    public static synchronized NotificationDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationDispatcher();
        }
        return instance;
    }

    private NotificationDispatcher() {
    }

    public void registerParser(ChatNotificationParser parser) {
        if (!parsers.contains(parser)) {
            parsers.add(parser);
        }
    }

    public void unregisterParser(ChatNotificationParser parser) {
        parsers.remove(parser);
    }

    public void dispatch(StatusBarNotification notification) {
        for (ChatNotificationParser parser : parsers) {
            parser.parse(notification);
        }
    }
}
