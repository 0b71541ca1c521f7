package com.jalmelio.assistant.setting.monitor.missed;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;

import com.jalmelio.assistant.unity.pojo.PushMessagePOJO;

/**
 * Missed calls the user has not looked at yet, told to Unity as a Call notice.
 */
public class MissedCallObserver extends MissedObserver {
    private static MissedCallObserver instance;

    public static synchronized MissedCallObserver getInstance(Context context) {
        if (instance == null) {
            instance = new MissedCallObserver(context);
        }
        return instance;
    }

    private MissedCallObserver(Context context) {
        super(context, CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME},
                CallLog.Calls.TYPE + "=? AND " + CallLog.Calls.NEW + "=?",
                String.valueOf(CallLog.Calls.MISSED_TYPE), "1");
    }

    @Override
    protected PushMessagePOJO describe(Cursor newest, int count) {
        PushMessagePOJO notice = new PushMessagePOJO(PushMessagePOJO.PType.Call);
        String name = newest.getString(2);
        notice.Title = TextUtils.isEmpty(name) ? newest.getString(1) : name;
        notice.Content = count + "个未接来电";
        return notice;
    }
}
