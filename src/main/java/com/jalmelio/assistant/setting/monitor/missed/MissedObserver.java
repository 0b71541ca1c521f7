package com.jalmelio.assistant.setting.monitor.missed;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.jalmelio.assistant.setting.monitor.screen.UnityScreenStateManager;
import com.jalmelio.assistant.unity.msg.MessageId;
import com.jalmelio.assistant.unity.msg.UnityMessageSender;
import com.jalmelio.assistant.unity.pojo.PushMessagePOJO;
import com.jalmelio.mxutilslib.LogUtils;

/**
 * Watches a provider for rows the user has not seen yet (missed calls, unread SMS). Each change
 * keeps a notice of the rows newer than those already given to Unity; pushNotification gives it
 * to Unity as a SendPushMessage, at once when the Unity screen is active, else on its next
 * refresh.
 */
public abstract class MissedObserver extends ContentObserver {
    protected final Context appContext;
    private final Uri uri;
    private final String[] columns;
    private final String selection;
    private final String[] selectionArgs;
    private boolean registered;
    private long notifiedId;
    private long pendingId;
    private PushMessagePOJO pending;

    /**
     * columns start with the row id; selection picks the unseen rows.
     */
    protected MissedObserver(Context context, Uri uri, String[] columns, String selection, String... selectionArgs) {
        super(new Handler(Looper.getMainLooper()));
        this.appContext = context.getApplicationContext();
        this.uri = uri;
        this.columns = columns;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    /**
     * The notice for count unseen rows, the cursor standing on the newest.
     */
    protected abstract PushMessagePOJO describe(Cursor newest, int count);

    public synchronized void registerObserver() {
        if (!registered) {
            appContext.getContentResolver().registerContentObserver(uri, true, this);
            registered = true;
        }
    }

    public synchronized void unregisterObserver() {
        appContext.getContentResolver().unregisterContentObserver(this);
        registered = false;
        pending = null;
    }

    @Override
    public void onChange(boolean selfChange) {
        Cursor cursor = null;
        try {
            String[] args = new String[selectionArgs.length + 1];
            System.arraycopy(selectionArgs, 0, args, 0, selectionArgs.length);
            args[selectionArgs.length] = String.valueOf(notifiedId);
            cursor = appContext.getContentResolver().query(uri, columns,
                    selection + " AND " + columns[0] + ">?", args, columns[0] + " DESC");
            synchronized (this) {
                pending = null;
                if (cursor != null && cursor.moveToFirst()) {
                    pendingId = cursor.getLong(0);
                    pending = describe(cursor, cursor.getCount());
                }
            }
        } catch (SecurityException e) {
            LogUtils.logMessage("airlauncher MissedObserver onChange " + uri + " not readable: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (UnityScreenStateManager.getInstance(appContext).isUnityScreenActive()) {
            pushNotification();
        }
    }

    public synchronized void pushNotification() {
        if (pending != null) {
            UnityMessageSender.sendQuery(MessageId.SendPushMessage, pending);
            notifiedId = pendingId;
            pending = null;
        }
    }
}
