/*
 * Loads the bundled popular-apps list into the shared top-apps cache and hands that cache's map
 * back to callers. init must run before the map has any entries.
 */
package com.jalmelio.assistant.manager.topapps;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalmelio.assistant.R;
import com.jalmelio.assistant.cache.topapps.TopAppsCache;
import com.jalmelio.assistant.data.model.AsTopAppsPOJO;

import java.io.InputStreamReader;
import java.nio.charset.Charset;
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
     * Loads the popular apps shipped with the app (res/raw/top_apps.json, app name -> package)
     * into the cache.
     */
    public void init(Context context) {
        // Gson parses the raw JSON object into a name-to-package map; the TypeToken keeps the
        // generic String types at runtime.
        Map<String, String> packages = new Gson().fromJson(new InputStreamReader(
                context.getResources().openRawResource(R.raw.top_apps), Charset.forName("UTF-8")),
                new TypeToken<Map<String, String>>() {
                }.getType());
        // Each name overwrites any entry already cached under it, so calling init twice leaves one
        // entry per name.
        for (Map.Entry<String, String> entry : packages.entrySet()) {
            AsTopAppsPOJO app = new AsTopAppsPOJO();
            app.packageName = entry.getValue();
            // Only the package is set; no other entry field is filled here.
            TopAppsCache.getInstance().getTopApps().put(entry.getKey(), app);
        }
    }

    // the cache's own map, so names added later are seen too
    public Map<String, AsTopAppsPOJO> getTopAppsMap() {
        return TopAppsCache.getInstance().getTopApps();
    }
}
