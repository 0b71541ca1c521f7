/*
 * Matches recognised speech text against local keyword tables. matchFunction tries seven in-app
 * function intents in a fixed order and reports the first hit through SpeechCallback.onCommand.
 * matchApp finds the longest known app title inside the text, then reports install, uninstall or
 * open through onAppCommand. Both rely on filterMatch, which pairs each intent with keywordsFor
 * and stopWordsFor. App titles come from the caller's list plus a top-apps map loaded once when
 * the instance is built.
 */
package com.jalmelio.speech.nlu;

import android.content.Context;
import android.text.TextUtils;

import com.jalmelio.assistant.data.model.AsTopAppsPOJO;
import com.jalmelio.assistant.manager.topapps.TopAppsManager;
import com.jalmelio.mxutilslib.LogUtils;
import com.jalmelio.speech.nlu.appinfo.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SpeechMatcher {

    private static SpeechMatcher instance;

    /**
     * Lazily builds one shared instance under a class lock with a second null check; only the
     * first caller's Context is used to load apps, and the Contexts passed later are ignored.
     */
    public static SpeechMatcher getInstance(Context context) {
        if (instance == null) {
            synchronized (SpeechMatcher.class){
                if (instance == null) {
                    instance = new SpeechMatcher(context);
                }
            }
        }
        return instance;
    }

    /**
     * Maps top-app titles to entries; loadApps replaces it wholesale with TopAppsManager's map,
     * and only its keys are read here.
     */
    private Map<String, AsTopAppsPOJO> appsByName = new HashMap<>();

    public SpeechMatcher(Context context) {
        loadApps(context);
    }

    /**
     * Start time of the latest matchFunction call, used only in timing logs; matchApp doesn't
     * reset it, so filterMatch logs during matchApp measure from the last matchFunction.
     */
    private long lastParseTime;

    private void loadApps(Context context) {
        TopAppsManager.getInstance().init(context);
        appsByName = TopAppsManager.getInstance().getTopAppsMap();
    }

    public boolean matchFunction(String rawText, SpeechCallback callback) {
        boolean flag = false;
        if (!TextUtils.isEmpty(rawText)) {
            LogUtils.logMessage("airlauncher AsUnitHelper isFunctionWithlocalParseNlu rawText = " + rawText);
            lastParseTime = System.currentTimeMillis();
            // Order decides overlaps: the first intent whose keyword appears without a stop word
            // wins, so text holding both "清理" and "全部应用" reports clear. A veto on one intent
            // doesn't stop the later ones from being tried.
            if (filterMatch(rawText, "clear")) { // 清理
                callback.onCommand("clear");
                flag = true;
            } else if (filterMatch(rawText, "allapps")) { // 全部应用
                callback.onCommand("allapps");
                flag = true;
            } else if (filterMatch(rawText, "daily")) { // 日常
                callback.onCommand("daily");
                flag = true;
            } else if (filterMatch(rawText, "achieve")) { // 成就
                callback.onCommand("achieve");
                flag = true;
            } else if (filterMatch(rawText, "forum")) { // 论坛
                callback.onCommand("forum");
                flag = true;
            } else if (filterMatch(rawText, "clothing")) { // 服装
                callback.onCommand("clothing");
                flag = true;
            } else if (filterMatch(rawText, "assetting")) { // 设置
                callback.onCommand("assetting");
                flag = true;
            } else {
                LogUtils.logMessage("airlauncher AsUnitHelper isFunctionWithlocalParseNlu time = "
                        + (System.currentTimeMillis() - lastParseTime));
            }
        }

        return flag;
    }

    /**
     * Keyword table for each intent name; unknown names get null, which filterMatch dereferences,
     * so callers may pass only the ten names listed.
     */
    private String[] keywordsFor(String intent) {
        if ("clear".equals(intent)) {
            return SpeechKeywords.cleanKeywords;
        } else if ("allapps".equals(intent)) {
            return SpeechKeywords.allAppsKeywords;
        } else if ("daily".equals(intent)) {
            return SpeechKeywords.dailyKeywords;
        } else if ("achieve".equals(intent)) {
            return SpeechKeywords.achieveKeywords;
        } else if ("forum".equals(intent)) {
            return SpeechKeywords.forumKeywords;
        } else if ("clothing".equals(intent)) {
            return SpeechKeywords.clothingKeywords;
        } else if ("assetting".equals(intent)) {
            return SpeechKeywords.settingsKeywords;
        } else if ("install".equals(intent)) {
            return SpeechKeywords.installKeywords;
        } else if ("uninstall".equals(intent)) {
            return SpeechKeywords.uninstallKeywords;
        } else if ("open".equals(intent)) {
            return SpeechKeywords.emptyKeywords;
        }

        return null;
    }

    private String[] stopWordsFor(String intent) {
        if ("clear".equals(intent)) {
            return SpeechKeywords.clearStopWords;
        } else if ("allapps".equals(intent)) {
            return SpeechKeywords.closeStopWords;
        } else if ("daily".equals(intent)) {
            return SpeechKeywords.closeStopWords;
        } else if ("achieve".equals(intent)) {
            return SpeechKeywords.closeStopWords;
        } else if ("forum".equals(intent)) {
            return SpeechKeywords.closeStopWords;
        } else if ("clothing".equals(intent)) {
            return SpeechKeywords.closeStopWords;
        } else if ("assetting".equals(intent)) {
            return SpeechKeywords.closeCancelStopWords;
        } else if ("install".equals(intent)) {
            return SpeechKeywords.installStopWords;
        } else if ("uninstall".equals(intent)) {
            return SpeechKeywords.uninstallStopWords;
        } else if ("open".equals(intent)) {
            return SpeechKeywords.openStopWords;
        }

        return null;
    }

    public boolean matchApp(String rawText, ArrayList<AppInfo> mSpeechAppInfoList, SpeechCallback callback) {
        boolean flag = false;
        if (!TextUtils.isEmpty(rawText)) {
            // The text is lowercased once here, and each title below is lowercased before the
            // contains check, so Latin-script titles match whatever their case.
            rawText = rawText.toLowerCase();
            LogUtils.logMessage("airlauncher AsUnitHelper isAppWithlocalParseNlu mSpeechAppInfoList size = "
                    + mSpeechAppInfoList.size());
            // Merges the caller's app titles with the top-app titles into one key set so a title
            // present in both is tested once; only the keys matter.
            Map<String, String> appTitleHashMap = new HashMap<String, String>();
            for (AppInfo speechApp : mSpeechAppInfoList) {
                appTitleHashMap.put(speechApp.title, "");
            }
            LogUtils.logMessage("airlauncher AsUnitHelper isAppWithlocalParseNlu mAsTopAppsPOJOMap size = "
                    + appsByName.size());

            Set<String> keySet = appsByName.keySet();
            for (String key : keySet) {
                if (!appTitleHashMap.containsKey(key)) {
                    appTitleHashMap.put(key, "");
                }
            }
            LogUtils.logMessage("airlauncher AsUnitHelper isAppWithlocalParseNlu appTitleHashMap size = "
                    + appTitleHashMap.size());
            String appName;
            ArrayList<String> appMatchList = new ArrayList<String>();
            keySet = appTitleHashMap.keySet();
            // Every title contained in the text is collected, not just the first, so overlapping
            // names can be resolved by length next.
            for (String key : keySet) {
                if (rawText.contains(key.toLowerCase())) {
                    appMatchList.add(key);
                }
            }
            int appMatchCount = appMatchList.size();
            LogUtils.logMessage("airlauncher AsUnitHelper isAppWithlocalParseNlu appMatchList size = "
                    + appMatchCount);

            // With several hits the longest title wins: for the text "open foo bar" with titles
            // "foo" and "foo bar", both match and "foo bar" (7 chars) beats "foo" (3). Equal
            // lengths keep the earlier one in HashMap iteration order, which is not fixed.
            if (appMatchCount > 0) {
                if (appMatchCount == 1) {
                    appName = appMatchList.get(0);
                } else {
                    appName = appMatchList.get(findLongestIndex(appMatchList));
                }
            } else {
                // When no title is found the name is empty, yet the command callbacks below still
                // fire with it.
                appName = "";
            }
            LogUtils.logMessage("airlauncher AsUnitHelper isAppWithlocalParseNlu appName = " + appName);

            // Install is tested before uninstall and open, so text that matches several of them
            // reports the first.
            if (filterMatch(rawText, "install")) {
                callback.onAppCommand("install", appName);
                flag = true;
            } else if (filterMatch(rawText, "uninstall")) {
                callback.onAppCommand("uninstall", appName);
                flag = true;
            } else if (filterMatch(rawText, "open")) {
                callback.onAppCommand("open", appName);
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Returns 0 for an empty or one-item list; the strict less-than keeps the first of equally
     * long titles, so lengths 3, 5, 5 give index 1.
     */
    protected int findLongestIndex(ArrayList<String> appTitleList) {
        int index = 0;
        int size = appTitleList.size();
        for (int i = 1; i < size; i++) {
            if (appTitleList.get(index).length() < appTitleList.get(i).length()) {
                index = i;
            }
        }
        return index;
    }

    private boolean filterMatch(String rawText, String intent) {
        String[] keywords = keywordsFor(intent);
        String[] stopWords = stopWordsFor(intent);
        // Keywords are scanned in order and the first one found decides: the method returns false
        // at once if any stop word appears anywhere in the text, and true otherwise. If no keyword
        // is found it returns false.
        for (int i = 0; i < keywords.length; i++) {
            if (rawText.contains(keywords[i])) {
                for (int j = 0; j < stopWords.length; j++) {
                    if (rawText.contains(stopWords[j])) {
                        LogUtils.logMessage("airlauncher AsUnitHelper filterMatch time = "
                                + (System.currentTimeMillis() - lastParseTime));
                        return false;
                    }
                }

                return true;
            }
        }

        return false;
    }
}
