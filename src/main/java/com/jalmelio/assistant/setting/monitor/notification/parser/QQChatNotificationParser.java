/*
 * One shared ChatNotificationParser, bound to a fixed package name and to PType.QQ for every
 * message it passes on.
 */
package com.jalmelio.assistant.setting.monitor.notification.parser;

import android.content.Context;

import com.jalmelio.assistant.unity.pojo.PushMessagePOJO;

/**
 * QQ chat messages, told to Unity as a QQ notice.
 */
public class QQChatNotificationParser extends ChatNotificationParser {
    private static QQChatNotificationParser instance;

    /**
     * Created on the first call under the class lock; the Context of that first call is the one
     * kept, and later contexts are ignored.
     */
    public static synchronized QQChatNotificationParser getInstance(Context context) {
        if (instance == null) {
            instance = new QQChatNotificationParser(context);
        }
        return instance;
    }

    private QQChatNotificationParser(Context context) {
        super(context, "com.tencent.mobileqq", PushMessagePOJO.PType.QQ);
    }
}
