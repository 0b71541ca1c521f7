/*
 * Base for speech-intent handlers: keeps the list of speech apps and a title-to-Intent map rebuilt
 * from that list, and leaves handleIntent to subclasses.
 */
package com.jalmelio.speech.handler;

import android.content.Intent;

import com.jalmelio.speech.nlu.appinfo.AppInfo;
import com.jalmelio.speech.nlu.model.NluResult;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class AbstractSpeechHandler {
    protected ArrayList<AppInfo> speechApps;
    protected HashMap<String, Intent> intentMap = new HashMap<String, Intent>();

    /**
     * Clears the map first so titles from an earlier list don't linger; when a title appears twice
     * in the list, the map keeps the Intent of its last entry.
     */
    public void setSpeechApps(ArrayList<AppInfo> speechApps) {
        intentMap.clear();
        this.speechApps = speechApps;
        for (AppInfo info : this.speechApps) {
            intentMap.put(info.title, info.intent);
        }
    }

    public abstract void handleIntent(final NluResult nluResult);

    protected int findLongestNameIndex(ArrayList<AppInfo> appInfoList) {
        int index = 0;
        int size = appInfoList.size();
        for (int i = 1; i < size; i++) {
            if (appInfoList.get(index).title.length() < appInfoList.get(i).title.length()) {
                index = i;
            }
        }
        return index;
    }
}
