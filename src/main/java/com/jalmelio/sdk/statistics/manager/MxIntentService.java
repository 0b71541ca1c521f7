/*
 * Runs statistics work off the caller's thread. The static helpers start this IntentService with
 * an explicit Intent carrying an action string. onHandleIntent runs on the service's worker thread
 * and passes each action to MxEventPoster or CacheManager. The "post_delay" action is not sent
 * from here; it arrives through the alarm PendingIntent built by MxPollingManager.
 */
package com.jalmelio.sdk.statistics.manager;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.jalmelio.sdk.statistics.entity.MxContent;
import com.jalmelio.sdk.statistics.utils.StatLogger;

/**
 * distributor of the statistics service
 */
public class MxIntentService extends IntentService {
    public MxIntentService() {
        super("MxIntentService");
    }

    public static void postEvent(Context context, MxContent eventContent, boolean postNow) {
        StatLogger.debug("postEvent");

        Intent intent = new Intent(context, MxIntentService.class);
        intent.setAction("post_event");
        // Sent as a Parcelable, so the service receives a copy rebuilt by MxContent.CREATOR, with
        // a non-null extras map.
        intent.putExtra("event_data", eventContent);
        intent.putExtra("post_now", postNow);

        startServiceSafely(context, intent);
    }

    public static void postCache(Context context) {
        StatLogger.debug("postCache");

        Intent intent = new Intent(context, MxIntentService.class);
        intent.setAction("post_cache");

        startServiceSafely(context, intent);
    }

    private static void startServiceSafely(Context context, Intent intent) {
        try {
            // Pins the Intent to this app's own package.
            intent.setPackage(context.getPackageName());

            context.startService(intent);
        } catch (Exception exp) {
            // A failure to start is only logged; the caller is not told and nothing is queued to
            // try again.
            StatLogger.error("startServiceWithCatch Exception = ", exp);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();

        StatLogger.debug("onHandleIntent action = " + action);

        // Exceptions from any handler are logged rather than thrown out of onHandleIntent.
        try {
            if ("post_event".equals(action)) {
                MxContent event = intent.getParcelableExtra("event_data");
                boolean postNow = intent.getBooleanExtra("post_now", false);

                MxEventPoster.doPostEvent(event, postNow);
            } else if ("post_cache".equals(action)) {
                CacheManager.getInstance().doPostCache();
            } else if ("post_delay".equals(action)) {
                CacheManager.getInstance().doPostDelay();
            }
        } catch (Exception exp) {
            StatLogger.error("onHandleIntent Exception = ", exp);
        }
    }
}
