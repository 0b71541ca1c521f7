/*
 * One shared ChatNotificationParser, bound to a fixed package name and to PType.WX for every
 * message it passes on.
 */
package com.jalmelio.assistant.setting.monitor.notification.parser;

import android.content.Context;

import com.jalmelio.assistant.unity.pojo.PushMessagePOJO;

/**
 * WeChat chat messages, told to Unity as a WX notice.
 */
public class WXChatNotificationParser extends ChatNotificationParser {
    private static WXChatNotificationParser instance;

    /**
     * Created on the first call under the class lock; the Context of that first call is the one
     * kept, and later contexts are ignored.
     */
    public static synchronized WXChatNotificationParser getInstance(Context context) {
        if (instance == null) {
            instance = new WXChatNotificationParser(context);
        }
        return instance;
    }

    private WXChatNotificationParser(Context context) {
        super(context, "com.tencent.mm", PushMessagePOJO.PType.WX);
    }
}
