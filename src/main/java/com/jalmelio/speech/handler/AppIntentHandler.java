/*
 * Handles "app"-domain results. When the app name is a key of the inherited intentMap, "open"
 * passes the mapped Intent to the listener and "uninstall" starts removal of that Intent's
 * package; each logs a report event, and onResult follows. Otherwise, if speechApps is set, app
 * titles found in the spoken text are matched locally and the chosen one is opened. Requests to
 * uninstall or delete are not matched locally. Anything unmatched goes to onUnhandled.
 */
package com.jalmelio.speech.handler;

import android.content.Context;
import android.content.Intent;

import com.jalmelio.assistant.report.ReportAgent;
import com.jalmelio.mxutilslib.AppUtils;
import com.jalmelio.speech.callback.SpeechIntentListener;
import com.jalmelio.speech.nlu.appinfo.AppInfo;
import com.jalmelio.speech.nlu.model.NluAppResult;
import com.jalmelio.speech.nlu.model.NluResult;

import java.util.ArrayList;

/**
 * 处理“App”领域意图
 */
public class AppIntentHandler extends AbstractSpeechHandler {

    private Context context;
    private SpeechIntentListener listener;

    public AppIntentHandler(Context context, SpeechIntentListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Expects an NluAppResult; any other subtype makes the cast throw ClassCastException.
     */
    @Override
    public void handleIntent(NluResult bean) {
        /**“App”领域意图处理**/
        NluAppResult nluAppBean = (NluAppResult) bean;
        String appname = nluAppBean.getAppName();
        String intentStr = nluAppBean.getIntent();
        String text = nluAppBean.getRawText();


        // A name known to intentMap takes priority over local title matching.
        if (intentMap.containsKey(appname)) {
            if ("open".equals(intentStr)) {
                /**打开本地app**/
                listener.onOpenIntent(intentMap.get(appname));
                ReportAgent.onEvent("voice_assistant",
                        new String[]{"text", nluAppBean.getRawText(), "result", "success", "success_type", "open_app", "app_name", appname});

            } else if ("uninstall".equals(intentStr)) {
                /**卸载**/
                Intent intent = intentMap.get(appname);
                AppUtils.uninstallApp(context, intent.getComponent().getPackageName());
                listener.onOpenIntent(null);
                ReportAgent.onEvent("voice_assistant",
                        new String[]{"text", nluAppBean.getRawText(), "result", "success", "success_type", "uninstall_app", "app_name", appname});
            }
            // Called for every intent on a known name, including intents other than open and
            // uninstall.
            listener.onResult(nluAppBean);

        } else {
            if (speechApps != null) {
                //卸载或者删除指令不做本地匹配

                if (text.contains("\u5378\u8f7d") || text.contains("\u5220\u9664")) {
                    listener.onUnhandled(nluAppBean);
                    return;
                }

                //本地遍历
                ArrayList<AppInfo> results = new ArrayList<>();
                // Substring match: every app whose lowercased title occurs in the text is
                // collected, so several apps can match one sentence.
                for (AppInfo appInfo : speechApps) {
                    if (text.contains(appInfo.title.toLowerCase())) {
                        results.add(appInfo);
                    }
                }

                // One match opens directly; with several, the entry at the index from
                // findLongestNameIndex is both reported and opened.
                int count = results.size();
                if (count > 0) {
                    if (count == 1) {
                        ReportAgent.onEvent("voice_assistant",
                                new String[]{"text", text, "result", "success", "success_type", "open_app_local", "app_name", results.get(0).title});
                        listener.onOpenIntent(results.get(0).intent);

                    } else {
                        ReportAgent.onEvent("voice_assistant",
                                new String[]{"text", text, "result", "success", "success_type", "open_app_local", "app_name", results.get(findLongestNameIndex(results)).title});
                        listener.onOpenIntent(results.get(findLongestNameIndex(results)).intent);
                    }
                    listener.onResult(nluAppBean);
                } else {
                    // No title occurred in the text.
                    listener.onUnhandled(nluAppBean);
                }
            } else {
                // Without speechApps no local matching is possible.
                listener.onUnhandled(nluAppBean);
            }

        }
    }



}
