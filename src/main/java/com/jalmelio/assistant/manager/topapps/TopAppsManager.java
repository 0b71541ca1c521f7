package com.jalmelio.assistant.manager.topapps;

import android.content.Context;

import com.jalmelio.assistant.cache.topapps.TopAppsCache;
import com.jalmelio.assistant.data.model.AsTopAppsPOJO;

import java.util.Map;

/**
 * Hands out the popular apps of the top apps cache.
 */
public class TopAppsManager {

    private static TopAppsManager instance;

    public static synchronized TopAppsManager getInstance() {
        if (instance == null) {
            instance = new TopAppsManager();
        }
        return instance;
    }

    /**
     * Nothing to load: no source of popular apps exists, the cache is their only store.
     */
    public void init(Context context) {
    }

    // the cache's own map, so names added later are seen too
    public Map<String, AsTopAppsPOJO> getTopAppsMap() {
        return TopAppsCache.getInstance().getTopApps();
    }
}
