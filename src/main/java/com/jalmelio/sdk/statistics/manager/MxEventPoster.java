/*
 * Public entry for recording an event: postEvent stamps the id, extras and time, then hands the
 * event to MxIntentService, whose worker calls doPostEvent. doPostEvent fills in the network,
 * device, operator, channel and screen fields, then either sends the event at once or routes it by
 * the local time of day. Between midnight and 01:00 the event is put off to a random later time.
 * Between 23:00 and midnight it is sent together with everything in the batch list. Otherwise it
 * joins the batch list until the batch is full or old enough. Anything meant to be sent goes to
 * the failed-upload cache when there is no network, the post returns false or it throws.
 */
package com.jalmelio.sdk.statistics.manager;

import android.content.Context;
import android.text.TextUtils;

import com.jalmelio.sdk.statistics.StatisticsConfig;
import com.jalmelio.sdk.statistics.entity.MxContent;
import com.jalmelio.sdk.statistics.upload.PostUploader;
import com.jalmelio.sdk.statistics.utils.DeviceInfoUtil;
import com.jalmelio.sdk.statistics.utils.DeviceUtil;
import com.jalmelio.sdk.statistics.utils.EnumUtil;
import com.jalmelio.sdk.statistics.utils.StatLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * statistics event entry class
 */

public class MxEventPoster {
    // post Context
    public static void postEvent(String eventId, LinkedHashMap<String, String> extras, boolean postnow) {
        // Empty or null ids are dropped with a warning and never reach the service.
        if (TextUtils.isEmpty(eventId)) {
            StatLogger.warn("eventid is null, return");

            return;
        }

        MxContent event = new MxContent();
        event.eventId = eventId;
        event.extras = extras;
        event.timestamp = System.currentTimeMillis();

        MxIntentService.postEvent(StatisticsConfig.getContext(), event, postnow);
    }

    // deal post Context
    static void doPostEvent(MxContent event, boolean postNow) {
        StatLogger.debug("doPostEvent event = " + event + " postNow = " + postNow);

        Context context = StatisticsConfig.getContext();

        event.netStatus = DeviceInfoUtil.getNetStatus(context).name();
        event.deviceInfo = DeviceInfoUtil.getDeviceInfo();
        event.operator = DeviceInfoUtil.getOperator(context);
        event.appChannel = DeviceUtil.getAppChannel(context);
        event.screenInfo = DeviceInfoUtil.getScreenInfo(context);

        ArrayList<MxContent> postList = new ArrayList<MxContent>();

        // postNow skips time routing, so the event is posted straight away or cached on failure.
        if (postNow) {
            postList.add(event);
        } else {
            routeByTime(postList, event);
        }

        // An empty list means routing stored the event, either delayed or batched, and there is
        // nothing to send now.
        if (postList.isEmpty()) {
            StatLogger.debug("doPostEvent empty list return");

            return;
        }

        StatLogger.debug("doPostEvent postList size = " + postList.size());

        boolean result = false;

        // The network status is read again here rather than reusing event.netStatus.
        EnumUtil.NetStatus netStatus = DeviceInfoUtil.getNetStatus(StatisticsConfig.getContext());
        if (netStatus != EnumUtil.NetStatus.noNetStatus) {
            try {
                result = PostUploader.postData(postList, EnumUtil.DataSource.online);
            } catch (Exception exp) {
                result = false;

                StatLogger.error("doPostEvent Exception = ", exp);
            }
        }

        if (!result) {
            StatLogger.warn("no net or postFailed, do cache");

            CacheManager.getInstance().addCache(postList);
        }
    }

    // route by time
    private static void routeByTime(ArrayList<MxContent> postList, MxContent event) {
        // 00:00:00 in current day
        GregorianCalendar currentCal = new GregorianCalendar();
        currentCal.set(Calendar.HOUR_OF_DAY, 0);
        currentCal.set(Calendar.MINUTE, 0);
        currentCal.set(Calendar.SECOND, 0);

        // Hours, minutes and seconds are cleared, so this is today's local midnight plus the
        // current millisecond value.
        long currentZeroTime = currentCal.getTimeInMillis();

        // 23:00:00 in current day
        long lastMultiTime = currentZeroTime + 23 * 60 * 60 * 1000;
        // 00:00:00 next day
        long nextZeroTime = currentZeroTime + 24 * 60 * 60 * 1000;

        long currentTime = System.currentTimeMillis();

        // The first hour, from 00:00 up to but not including 01:00, is delayed. The late-night
        // window excludes 23:00 itself, so 23:00:00.000 falls to daytime while 23:30 falls to late
        // night.
        if (currentTime >= currentZeroTime && currentTime < currentZeroTime + 60 * 60 * 1000) {
            handleZeroToOneHour(postList, event);
        } else if (currentTime > lastMultiTime && currentTime < nextZeroTime) {
            handleLateNight(postList, event);
        } else {
            handleDaytime(postList, event);
        }
    }

    // deal 00:00:00 - 01:00:00
    private static void handleZeroToOneHour(ArrayList<MxContent> postList, MxContent event) {
        StatLogger.debug("handle0To1");

        // The event is only stored for later and postList stays empty.
        CacheManager.getInstance().addDelay(event);
    }

    // deal 23:00:00 - 00:00:00 next day
    private static void handleLateNight(ArrayList<MxContent> postList, MxContent event) {
        StatLogger.debug("handle23To24");

        // The new event goes first, followed by the whole batch list, which is cleared from both
        // memory and the store.
        postList.add(event);

        List<MxContent> list = CacheManager.getInstance().drainMultiList();
        postList.addAll(list);
    }

    // deal 01:00:00 - 23:00:00
    private static void handleDaytime(ArrayList<MxContent> postList, MxContent event) {
        StatLogger.debug("handle1To23");

        // Below the threshold the event is only batched and nothing is sent now.
        boolean isMulti = isMeetMultiPost();
        if (!isMulti) {
            CacheManager.getInstance().addMultiContent(event);
        } else {
            postList.add(event);

            List<MxContent> list = CacheManager.getInstance().drainMultiList();
            postList.addAll(list);
        }
    }

    // check can multi post
    private static boolean isMeetMultiPost() {
        boolean result = true;

        int multiCount = CacheManager.getInstance().getMultiCount();
        long lastTime = CacheManager.getInstance().getLastMultiTime();
        long currentTime = System.currentTimeMillis();

        StatLogger.debug("isMeetMultiPost multiCount = " + multiCount + " lastTime = " + lastTime + " currentTime = "
                + currentTime);

        // The size rule counts the incoming event: with a post size of 10, nine queued events plus
        // this one trigger a send.
        if ((multiCount + 1) >= StatisticsConfig.getMultiPostSize()) {
            StatLogger.debug("isMeetMultiPost size ok");
            result = true;
        } else if (multiCount > 0
                && (currentTime - lastTime) > (StatisticsConfig.getMultiPostInterval() * (long) 1000)) {
            // Time rule: an interval of 60 gives 60,000 ms, so a batch whose last add was 90 s ago
            // is sent. With no queued events neither rule holds for a post size above 1, so the
            // first event of a batch is stored.
            StatLogger.debug("isMeetMultiPost time ok");
            result = true;
        } else {
            StatLogger.debug("isMeetMultiPost false");
            result = false;
        }

        return result;
    }
}
