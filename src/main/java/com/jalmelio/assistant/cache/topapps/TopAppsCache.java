/*
 * Holds one process-wide map from popular app names to their entries; it is filled and read
 * through TopAppsManager.
 */
package com.jalmelio.assistant.cache.topapps;

import com.jalmelio.assistant.data.model.AsTopAppsPOJO;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The popular apps by name, which voice commands may install from the app market; TopAppsManager
 * fills it from the list shipped with the app.
 */
public class TopAppsCache {

    /**
     * Created lazily and guarded by the synchronized getInstance, so it is only built on first
     * use.
     */
    private static TopAppsCache instance;

    /**
     * A ConcurrentHashMap, so puts and reads need no extra locking. A null name or entry makes put
     * throw.
     */
    private final Map<String, AsTopAppsPOJO> topApps = new ConcurrentHashMap<>();

    public static synchronized TopAppsCache getInstance() {
        if (instance == null) {
            instance = new TopAppsCache();
        }
        return instance;
    }

    /**
     * Returns the live map, not a copy: changes made by callers are seen by everyone.
     */
    public Map<String, AsTopAppsPOJO> getTopApps() {
        return topApps;
    }
}
