/*
 * Owns the two wake-ups that drain stored events. One is a runtime receiver for connectivity
 * broadcasts, which starts a "post_cache" request on each broadcast. The other is a repeating
 * elapsed-time alarm whose PendingIntent starts MxIntentService with "post_delay". Boolean flags
 * make each start or stop call do nothing when already in that state, so CacheManager can call
 * them on every add or empty check. The Context is read from StatisticsConfig once, when the
 * singleton is first built.
 */
package com.jalmelio.sdk.statistics.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import com.jalmelio.sdk.statistics.StatisticsConfig;
import com.jalmelio.sdk.statistics.utils.StatLogger;

import java.util.Random;

/**
 * use polling update state
 */
class MxPollingManager {
    private static MxPollingManager instance = null;

    private Context appContext = null;

    /**
     * Set only after registerReceiver succeeds and cleared only after unregisterReceiver succeeds,
     * so a failed call leaves the flag as it was and the next call tries again.
     */
    private boolean receiverRegistered = false;
    /**
     * Tracks the alarm only in this object, so each new process starts with false.
     */
    private boolean alarmScheduled = false;

    private StatPollingReceiver pollingReceiver = null;
    private PendingIntent alarmIntent = null;

    private MxPollingManager() {
        appContext = StatisticsConfig.getContext();

        pollingReceiver = new StatPollingReceiver();

        Intent intent = new Intent(appContext, MxIntentService.class);
        intent.setAction("post_delay");

        // alarm -> polling delay data
        // immutable: apps targeting Android 12 or later must say so, and the alarm adds nothing to it
        alarmIntent = PendingIntent.getService(appContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    static MxPollingManager getInstance() {
        if (instance == null) {
            synchronized (MxPollingManager.class) {
                if (instance == null) {
                    instance = new MxPollingManager();
                }
            }
        }

        return instance;
    }

    void startConnectivityListening() {
        if (!receiverRegistered) {
            StatLogger.debug("startCheckCache registerReceiver");

            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            try {
                appContext.registerReceiver(pollingReceiver, filter);
                receiverRegistered = true;
            } catch (Exception exp) {
                StatLogger.error("registerReceiver Exception = ", exp);
            }
        }
    }

    void stopConnectivityListening() {
        if (receiverRegistered) {
            StatLogger.debug("stopCheckCache unRegisterReceiver");

            try {
                appContext.unregisterReceiver(pollingReceiver);
                receiverRegistered = false;
            } catch (Exception exp) {
                StatLogger.error("unRegisterReceiver Exception = ", exp);
            }
        }
    }

    void startDelayAlarm() {
        if (!alarmScheduled) {
            StatLogger.debug("startCheckDelay startAlarm");

            int hour = 60 * 60 * 1000;
            int random = new Random().nextInt(hour);
            // The first check lands 1 to 2 hours from now: random 1,800,000 gives 5,400,000 ms, or
            // 1.5 hours. After that the alarm repeats hourly.
            int fristCheckTime = hour + random;

            AlarmManager alarmMgr = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            // The elapsed-realtime wakeup type counts time since boot and can wake the device, so
            // the schedule does not follow wall-clock changes.
            alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + fristCheckTime,
                    hour, alarmIntent);

            alarmScheduled = true;
        }
    }

    void stopDelayAlarm() {
        if (alarmScheduled) {
            StatLogger.debug("stopCheckDelay stopAlarm");

            AlarmManager alarmMgr = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            // Cancels through the PendingIntent held since construction, the same one used to
            // schedule the alarm.
            alarmMgr.cancel(alarmIntent);

            alarmScheduled = false;
        }
    }

    /**
     * Runs on every connectivity broadcast while registered. It only queues work, and doPostCache
     * itself checks for Wi-Fi.
     */
    public class StatPollingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            StatLogger.debug("onReceive");

            MxIntentService.postCache(context);
        }
    }
}
