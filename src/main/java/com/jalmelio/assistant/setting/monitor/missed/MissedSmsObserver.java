package com.jalmelio.assistant.setting.monitor.missed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.jalmelio.assistant.unity.pojo.PushMessagePOJO;

/**
 * Unread messages in the SMS inbox, told to Unity as an Sms notice with the newest one's sender
 * and text.
 */
public class MissedSmsObserver extends MissedObserver {
    private static MissedSmsObserver instance;

    public static synchronized MissedSmsObserver getInstance(Context context) {
        if (instance == null) {
            instance = new MissedSmsObserver(context);
        }
        return instance;
    }

    private MissedSmsObserver(Context context) {
        super(context, Uri.parse("content://sms/inbox"), new String[]{"_id", "address", "body"}, "read=?", "0");
    }

    @Override
    protected PushMessagePOJO describe(Cursor newest, int count) {
        PushMessagePOJO notice = new PushMessagePOJO(PushMessagePOJO.PType.Sms);
        notice.Title = newest.getString(1);
        notice.Content = newest.getString(2);
        return notice;
    }
}
