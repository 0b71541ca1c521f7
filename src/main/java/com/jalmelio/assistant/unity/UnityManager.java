/*
 * Hosts one Unity player view and relays string messages between Android code and Unity. Callers
 * take the shared instance, attach the player with addToView, drive it through the pause, resume,
 * focus and input calls, and end with quit, which drops the player so the next addToView builds a
 * new one. Outgoing messages leave through the static sendMessage. Incoming JSON reaches
 * receiveMessage and is passed to UnityMessageReceiver only while a player exists.
 */
package com.jalmelio.assistant.unity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.jalmelio.assistant.unity.msg.MessagePOJO;
import com.jalmelio.assistant.unity.msg.UnityMessageReceiver;
import com.jalmelio.mxutilslib.LogUtils;
import com.unity3d.player.UnityPlayer;

public class UnityManager {
    private static UnityManager instance = null;
    private UnityPlayer mUnityPlayer;
    /**
     * Every outgoing message goes to the Unity object with this name; the methodName argument of
     * sendMessage picks which of its methods runs.
     */
    private static final String UNITY_RECEIVER_OBJECT_NAME = "AndroidCallUnity";
    private boolean isPlayerResume;

    public static UnityManager getInstance() {
        if (instance == null) {
            instance = new UnityManager();
        }
        return instance;
    }

    private UnityManager() {
    }

    public boolean isPlayerResume() {
        return isPlayerResume;
    }

    /**
     * A player is built from the given activity only when none exists, and is reused otherwise.
     * Android refuses to add a view that already has a parent, so that parent is emptied first;
     * removeAllViews clears every child of the old parent, not just the player. With a null
     * container the player ends up detached and not shown.
     */
    public void addToView(Activity activity, ViewGroup container) {
        if (mUnityPlayer == null) {
            mUnityPlayer = new UnityPlayer(activity);
        }
        if (mUnityPlayer.getParent() != null && mUnityPlayer.getParent() instanceof ViewGroup) {
            ((ViewGroup) mUnityPlayer.getParent()).removeAllViews();
        }
        if (container != null)
            container.addView(mUnityPlayer);
    }

    public void pausePlayer() {
        LogUtils.logMessage("airlauncher UnityManager pausePlayer mUnityPlayer = " + mUnityPlayer);
        if (mUnityPlayer != null) {
            mUnityPlayer.pause();
            isPlayerResume = false;
        }
    }

    public void resumePlayer() {
        LogUtils.logMessage("airlauncher UnityManager resumePlayer mUnityPlayer = " + mUnityPlayer);
        if (mUnityPlayer != null) {
            mUnityPlayer.resume();
            isPlayerResume = true;
        }
    }

    public void quit() {
        LogUtils.logMessage("airlauncher UnityManager quit mUnityPlayer = " + mUnityPlayer);
        if (mUnityPlayer != null) {
            mUnityPlayer.quit();
            mUnityPlayer = null;
        }
    }

    /**
     * Returns false in every case, including when the player received the event.
     */
    public boolean injectEvent(InputEvent event) {
        if (mUnityPlayer != null) {
            mUnityPlayer.injectEvent(event);
        }
        return false;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (mUnityPlayer != null) {
            mUnityPlayer.windowFocusChanged(hasFocus);
        }
    }

    /**
     * On the main thread the send is posted to a Handler on the main looper, so it runs after the
     * current call returns rather than inside it. On any other thread it runs at once on that
     * thread.
     */
    public static void sendMessage(final String methodName, final String message) {
        LogUtils.logWithTag("devuser", "UnityManager_sendMessage_96: " + methodName + " : " + message);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    doSendMessage(methodName, message);
                }
            });
        } else {
            doSendMessage(methodName, message);
        }
    }

    /**
     * Any Throwable is logged with the message and dropped; callers get no sign that it was lost.
     */
    private static void doSendMessage(String methodName, String message) {
        try {
            UnityPlayer.UnitySendMessage(UNITY_RECEIVER_OBJECT_NAME, methodName, message);
        } catch (Throwable t) {
            LogUtils.logWithTag("devuser", "UnityManager_doSendMessage: " + methodName + " " + message + " failed: " + t);
        }
    }

    public static void receiveMessage(String msg) {
        // Messages that arrive while no player exists are dropped without being parsed.
        if (getInstance().mUnityPlayer != null) {
            LogUtils.logWithTag("devuser", "UnityManager_receiveMessage_104: msg = " + msg);
            MessagePOJO pojo = new Gson().fromJson(msg, MessagePOJO.class);
            UnityMessageReceiver.getInstance().handleMessage(pojo);
        }
    }

    public void reset() {
        if (instance == null) {
            instance = null;
        }
        // quit releases the player, but the singleton object itself stays in place.
        quit();
    }
}
