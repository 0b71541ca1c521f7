/*
 * Keeps three kinds of pending events in a CacheStore: failed uploads, events put off to a later
 * time, and a batch ("multi") list that is also mirrored in memory. Adding to the failed or
 * delayed stores turns on a wake-up in MxPollingManager. The two drain methods each upload a batch
 * of getMultiPostSize entries, delete them by key on success, then call themselves for the next
 * batch. They stop when the store is empty or a post or delete fails.
 */
package com.jalmelio.sdk.statistics.manager;

import com.jalmelio.sdk.statistics.StatisticsConfig;
import com.jalmelio.sdk.statistics.entity.CacheEntry;
import com.jalmelio.sdk.statistics.entity.MxContent;
import com.jalmelio.sdk.statistics.storage.CacheStore;
import com.jalmelio.sdk.statistics.upload.PostUploader;
import com.jalmelio.sdk.statistics.utils.DeviceInfoUtil;
import com.jalmelio.sdk.statistics.utils.EnumUtil;
import com.jalmelio.sdk.statistics.utils.StatLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * response for operate cache and multi list
 */
class CacheManager {
    private static CacheManager instance = null;

    private CacheStore cacheStore = null;

    /**
     * In-memory copy of the stored multi entries; it stays in step because every add and every
     * drain also updates cacheStore.
     */
    private List<MxContent> multiList = null;
    /**
     * Time of the last add in this process; 0 means none yet, which is what lets syncMultiList
     * reload from the store.
     */
    private long lastMultiTime = 0;

    CacheManager() {
        cacheStore = new CacheStore();
        multiList = new ArrayList<MxContent>(10);
    }

    static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }

        return instance;
    }

    // add post failed Context to cache
    void addCache(ArrayList<MxContent> eventList) {
        StatLogger.debug("addCache");

        if (eventList == null || eventList.isEmpty()) {
            return;
        }

        // The connectivity receiver is registered only when the store accepted the events; that
        // receiver then drives doPostCache.
        if (cacheStore.addCache(eventList)) {
            MxPollingManager.getInstance().startConnectivityListening();
        }
    }

    // add post delay Context to delay
    void addDelay(MxContent event) {
        StatLogger.debug("addDelay");

        if (cacheStore.addDelay(event, nextDelayTime())) {
            MxPollingManager.getInstance().startDelayAlarm();
        }
    }

    // next delay time
    private long nextDelayTime() {
        long time = System.currentTimeMillis();
        // The due time is one hour from now plus a random 0 to 5 hours, so 1 to 6 hours ahead. For
        // example, nextDouble 0.5 gives 2.5 hours of jitter, so the event is due at now + 3.5
        // hours.
        long startTime = (time + 60 * 60 * 1000L);

        long random = (long) (60 * 60 * 1000L * new Random().nextDouble() * 5.0);

        return random + startTime;
    }

    // add a Context to multi list
    void addMultiContent(MxContent event) {
        StatLogger.debug("addMulti");

        // Syncing before lastMultiTime is set loads persisted entries first. Once lastMultiTime is
        // non-zero, later syncs skip the reload, so the event stored below is not read back a
        // second time.
        syncMultiList();

        lastMultiTime = System.currentTimeMillis();

        multiList.add(event);

        cacheStore.addMulti(event);
    }

    // get current multi Context count
    int getMultiCount() {
        StatLogger.debug("getMultiCount");
        syncMultiList();

        return multiList.size();
    }

    // get last add multi Context time
    long getLastMultiTime() {
        StatLogger.debug("getLastMultiTime");

        return lastMultiTime;
    }

    // get current multi content list, and clear the list
    List<MxContent> drainMultiList() {
        StatLogger.debug("getMultiList");

        syncMultiList();

        // The copy is taken before clearing, so the caller still holds the entries after both the
        // memory list and the stored copy are emptied.
        List<MxContent> localList = new ArrayList<MxContent>(10);
        localList.addAll(multiList);

        multiList.clear();

        cacheStore.clearMulti();

        return localList;
    }

    // reset multi list from db
    private void syncMultiList() {
        StatLogger.debug("syncMultiList");

        // Loads only while nothing has been added in this process and the memory list is empty, as
        // after a restart. After a drain lastMultiTime stays set, so the cleared store is not read
        // again.
        if (multiList.isEmpty() && lastMultiTime == 0) {
            multiList.addAll(cacheStore.getMultiList());
        }
    }

    // post online cache, if post failed do stop
    void doPostCache() {
        StatLogger.debug("doPostCache");

        // Cached uploads go out only on Wi-Fi; on other networks they wait for the next
        // connectivity broadcast.
        if (DeviceInfoUtil.getNetStatus(StatisticsConfig.getContext()) != EnumUtil.NetStatus.wifiNetStatus) {
            StatLogger.debug("no wifi return");

            return;
        }

        List<CacheEntry> list = cacheStore.getCacheList(StatisticsConfig.getMultiPostSize());
        if (list == null || list.isEmpty()) {
            // Nothing is left to send, so the connectivity receiver is no longer needed.
            MxPollingManager.getInstance().stopConnectivityListening();

            StatLogger.debug("no cache return");

            return;
        }

        String[] cacheKeys = new String[list.size()];

        List<MxContent> eventList = new ArrayList<MxContent>();

        for (int i = 0; i < list.size(); i++) {
            cacheKeys[i] = list.get(i).cacheKey;
            eventList.add(list.get(i).content);
        }

        boolean result = PostUploader.postData(eventList, EnumUtil.DataSource.offline);

        if (result) {
            boolean deleteResult = cacheStore.deleteCacheItems(cacheKeys);

            // Recursing sends the next batch. A failed delete stops the run here, so the same keys
            // are not posted again in this run.
            if (deleteResult) {
                doPostCache();
            }
        } else {
            StatLogger.debug("doPostCache post failed do stop post");
        }
    }

    // post delayed Context batch by batch, if post failed do stop
    void doPostDelay() {
        StatLogger.debug("doPostDelay");

        // Unlike cached uploads, delayed events may go out on any network.
        if (DeviceInfoUtil.getNetStatus(StatisticsConfig.getContext()) == EnumUtil.NetStatus.noNetStatus) {
            StatLogger.debug("no net return");

            return;
        }

        // An empty delay store cancels the repeating alarm, whereas an empty list below leaves the
        // alarm running.
        if (cacheStore.getDelayCount() < 1) {
            MxPollingManager.getInstance().stopDelayAlarm();

            StatLogger.debug("no delay count return");

            return;
        }

        List<CacheEntry> list = cacheStore.getDelayList(StatisticsConfig.getMultiPostSize());
        if (list == null || list.isEmpty()) {
            StatLogger.debug("no delay list return");

            return;
        }

        String[] cacheKeys = new String[list.size()];

        List<MxContent> eventList = new ArrayList<MxContent>();

        for (int i = 0; i < list.size(); i++) {
            cacheKeys[i] = list.get(i).cacheKey;
            eventList.add(list.get(i).content);
        }

        boolean postResult = PostUploader.postData(eventList, EnumUtil.DataSource.delay);

        if (postResult) {
            boolean deleteResult = cacheStore.deleteDelayItems(cacheKeys);

            if (deleteResult) {
                doPostDelay();
            }
        } else {
            StatLogger.debug("doPostDelay post failed do stop post");
        }
    }
}
