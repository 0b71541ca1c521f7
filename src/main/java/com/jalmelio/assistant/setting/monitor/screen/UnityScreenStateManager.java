/*
 * Tracks whether the Unity screen is both shown and resumed. On becoming active, it pushes pending
 * QQ and WeChat chat, missed-call, missed-SMS and stored push notifications to Unity, then a
 * screen-state message. A check one second later refreshes memory status if a resume asked for it.
 * getInstance registers UnityPushEngine with the application context on first use. The flags are
 * plain fields set by the setters and consumed by the posted runnables.
 */
package com.jalmelio.assistant.setting.monitor.screen;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.jalmelio.assistant.report.ReportAgent;
import com.jalmelio.assistant.setting.loading.prefs.GuidePreferences;
import com.jalmelio.assistant.setting.monitor.memory.CleanMemoryHandler;
import com.jalmelio.assistant.setting.monitor.missed.MissedCallObserver;
import com.jalmelio.assistant.setting.monitor.missed.MissedSmsObserver;
import com.jalmelio.assistant.setting.monitor.notification.parser.QQChatNotificationParser;
import com.jalmelio.assistant.setting.monitor.notification.parser.WXChatNotificationParser;
import com.jalmelio.assistant.setting.monitor.push.UnityPushEngine;
import com.jalmelio.assistant.setting.monitor.push.UnityPushPOJO;
import com.jalmelio.assistant.unity.msg.MessageId;
import com.jalmelio.assistant.unity.msg.UnityMessageSender;
import com.jalmelio.assistant.unity.pojo.PushMessagePOJO;
import com.jalmelio.push.PushManager;

public class UnityScreenStateManager {

    public static UnityScreenStateManager getInstance(Context context) {
        // Every lookup passes through initialize, which only does work on its first call.
        return InstanceHolder.INSTANCE.initialize(context);
    }

    private static class InstanceHolder {
        static final UnityScreenStateManager INSTANCE = new UnityScreenStateManager();
    }

    private boolean initialized = false;
    private Context appContext;

    private UnityScreenStateManager initialize(Context context) {
        if (!initialized) {
            appContext = context.getApplicationContext();

            // 注册推送引擎
            PushManager.addPushEngine(appContext, new UnityPushEngine(appContext));

            initialized = true;
        }
        return this;
    }


    public void setUnityResumed(boolean resumed) {
        this.unityResumed = resumed;

        // Set on every call, whether pausing or resuming, and consumed by the delayed check in
        // refreshScreenState.
        this.pendingMemoryCheck = true;

        if (isUnityScreenActive()) {
            refreshScreenState();
        }
    }


    public void setSuppressScreenEvents(boolean suppress) {
        this.suppressScreenEvents = suppress;
    }

    public void setUnityScreenShown(boolean shown) {
        this.unityScreenShown = shown;

        // Hiding always sends LeaveUnityScreen; showing sends InUnityScreen only when events are
        // not suppressed.
        if (shown) {
            if (!suppressScreenEvents) {
                UnityMessageSender.sendQuery(MessageId.InUnityScreen);
            }
        } else {
            UnityMessageSender.sendQuery(MessageId.LeaveUnityScreen);
        }

        if (isUnityScreenActive()&&!suppressScreenEvents) {
            refreshScreenState();
        }

        // Suppression lasts for a single call of this method.
        setSuppressScreenEvents(false);

    }


    public void markScreenOnPending(boolean value) {
        this.screenOnPending = true;
    }


    public boolean isUnityScreenActive() {
        return this.unityScreenShown && this.unityResumed;
    }


    private boolean unityScreenShown;
    private boolean unityResumed;
    private boolean suppressScreenEvents;

    /**
     * One-shot flags that the posted runnables clear after acting on them.
     */
    private boolean pendingMemoryCheck = false;
    private boolean screenOnPending = false;

    private void refreshScreenState() {
        if (GuidePreferences.isComicsFinished(appContext)) {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one; the work runs after the current message.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    QQChatNotificationParser.getInstance(appContext).pushNotification();
                    WXChatNotificationParser.getInstance(appContext).pushNotification();
                    MissedCallObserver.getInstance(appContext).pushNotification();
                    MissedSmsObserver.getInstance(appContext).pushNotification();
                    sendPendingPush();

                    // ScreenOn replaces InLauncherScreen once after markScreenOnPending.
                    if (screenOnPending) {
                        UnityMessageSender.sendQuery(MessageId.ScreenOn);
                        screenOnPending = false;
                    } else {
                        UnityMessageSender.sendQuery(MessageId.InLauncherScreen);
                    }
                }
            });
			// Runs one second later and refreshes memory only if pendingMemoryCheck is still set.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (pendingMemoryCheck) {
                        CleanMemoryHandler.getInstance().refreshUnity(appContext);
						pendingMemoryCheck = false;
					}
				}
			}, 1000);
            
        }
    }

    /**
     * Shows the stored push at most once. Gson returns null for the empty default, and data it
     * cannot parse counts as none, so nothing is sent when no usable data was saved.
     */
    public void sendPendingPush(){
        SharedPreferences sp = appContext.getSharedPreferences("unity_push",Context.MODE_PRIVATE);
        if(sp.getBoolean("hasPush",false)){
            String data = sp.getString("pushData","");
            UnityPushPOJO pojo = UnityPushPOJO.fromJson(data);
            if(pojo!=null){
                PushMessagePOJO pushMessagePOJO = new PushMessagePOJO(PushMessagePOJO.PType.Push);
                pushMessagePOJO.Content = pojo.desc;
                // Target stays unset when the push has no target, matching a has_link of false in
                // the report.
                if(pojo.target!=null) pushMessagePOJO.Target = pojo.target.data;
                UnityMessageSender.sendQuery(MessageId.SendPushMessage, pushMessagePOJO);

                ReportAgent.onEvent("message_push_show", "id", pojo.id, "type", pojo.type, "has_link", String.valueOf(pojo.target != null));
            }
        }
        // Cleared whether or not anything was sent, so the same data is not tried again.
        sp.edit().putBoolean("hasPush",false).commit();
    }
}
