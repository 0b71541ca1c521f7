/*
 * Stores each pass-through push message in a private SharedPreferences file as a "has push" flag
 * plus the raw text, then asks UnityScreenStateManager to deliver it if the Unity screen is
 * active, and finally parses it to report a receive event. Storing comes first, so the message
 * survives even when the screen is inactive or the text cannot be parsed. The notification arrival
 * and click callbacks do nothing.
 */
package com.jalmelio.assistant.setting.monitor.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalmelio.assistant.report.ReportAgent;
import com.jalmelio.assistant.setting.monitor.screen.UnityScreenStateManager;
import com.jalmelio.push.PushEngineListener;

/**
 * 应用推送监听类，保存透传推送消息并上报接收事件
 */
public class UnityPushEngine extends PushEngineListener {
    /**
     * File name and keys are public; any reader must use the same ones to find the stored flag and
     * message.
     */
    public static final String UNITY_PUSH_SP_FILE = "unity_push";
    public static final String UNITY_PUSH_KEY_HAS = "hasPush";
    public static final String UNITY_PUSH_KEY_DATA = "pushData";

    private SharedPreferences mPreferences;

    private Context mContext;

    public UnityPushEngine(Context context) {
        mContext = context;

        mPreferences = context.getSharedPreferences(UNITY_PUSH_SP_FILE, Context.MODE_PRIVATE);
    }

    /**
     * 推送使用场景标记
     */
    @Override
    public String getPushEngineTag() {
        // Fixed tag "scene" returned to the push library for this listener.
        return "scene";
    }

    @Override
    public void onReceivePassThroughMessage(String message) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(UNITY_PUSH_KEY_HAS, true);
        editor.putString(UNITY_PUSH_KEY_DATA, message);
        // commit() writes synchronously, so the flag and message are already saved before the
        // active-screen check below runs.
        editor.commit();

        // When the screen is inactive nothing more happens here; the stored flag stays true for
        // later pickup.
        if (UnityScreenStateManager.getInstance(mContext).isUnityScreenActive()) {
            UnityScreenStateManager.getInstance(mContext).sendPendingPush();
        }

        // Parsing comes after saving, so a message Gson cannot parse is still stored. Empty input
        // parses to null and skips the report, and so does a message Gson cannot parse.
        UnityPushPOJO pushData = UnityPushPOJO.fromJson(message);
        if (pushData != null) {
            // The event payload alternates key and value: id, then type.
            ReportAgent.onEvent("message_push_receive", new String[]{"id", pushData.id, "type", pushData.type});
        }
    }

    @Override
    public void onNotificationMessageArrived(String message) {
    }

    @Override
    public void onNotificationMessageClicked(String message) {
    }
}
