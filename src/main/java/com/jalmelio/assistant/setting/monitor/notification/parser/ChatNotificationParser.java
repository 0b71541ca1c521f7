/*
 * Holds at most one unsent chat message. parse keeps only notifications whose package matches the
 * subclass's package name. It copies their title and text into a fresh PushMessagePOJO of the
 * subclass's type, and calls pushNotification right away when UnityScreenStateManager reports the
 * Unity screen active. Otherwise the message waits in pending until some caller invokes
 * pushNotification, and a newer notification overwrites it, so only the latest unsent message
 * survives.
 */
package com.jalmelio.assistant.setting.monitor.notification.parser;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.jalmelio.assistant.setting.monitor.screen.UnityScreenStateManager;
import com.jalmelio.assistant.unity.msg.MessageId;
import com.jalmelio.assistant.unity.msg.UnityMessageSender;
import com.jalmelio.assistant.unity.pojo.PushMessagePOJO;

/**
 * Keeps the latest chat message one app posted as a notification (its title names the chat, its
 * text is the message). pushNotification gives it to Unity as a SendPushMessage, at once when the
 * Unity screen is active, else on its next refresh.
 */
public abstract class ChatNotificationParser {
    private final Context appContext;
    private final String packageName;
    private final PushMessagePOJO.PType type;
    private PushMessagePOJO pending;

    protected ChatNotificationParser(Context context, String packageName, PushMessagePOJO.PType type) {
        // The application Context is kept, so the long-lived parser never holds an Activity.
        this.appContext = context.getApplicationContext();
        this.packageName = packageName;
        this.type = type;
    }

    public void parse(StatusBarNotification notification) {
        if (!packageName.equals(notification.getPackageName())) {
            return;
        }
        Bundle extras = notification.getNotification().extras;
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
        // pending is replaced and filled under the same lock that pushNotification takes, so it
        // never sends a half-filled message.
        synchronized (this) {
            pending = new PushMessagePOJO(type);
            pending.Title = title == null ? null : title.toString();
            pending.Content = text == null ? null : text.toString();
        }
        if (UnityScreenStateManager.getInstance(appContext).isUnityScreenActive()) {
            pushNotification();
        }
    }

    public synchronized void pushNotification() {
        if (pending != null) {
            UnityMessageSender.sendQuery(MessageId.SendPushMessage, pending);
            // Cleared after sending, so a repeat call sends nothing until parse stores a new
            // message.
            pending = null;
        }
    }
}
