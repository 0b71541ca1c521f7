/*
 * STAND-IN for the Unity engine's player (com.unity3d.player.UnityPlayer), which is not part of
 * this project. It is a plain view that plays no scene: it records each message Android sends to
 * the scene, so that a run can show them. Unity's replies reach Android as the engine sends them,
 * through UnityManager.receiveMessage(json).
 */
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    private static final List<String> sentMessages = new ArrayList<>();

    public UnityPlayer(Activity activity) {
        super(activity);
        setBackgroundColor(Color.rgb(40, 60, 110));
    }

    /**
     * pause, resume, quit and windowFocusChanged do nothing here, while Unity's player drives the
     * engine with them.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void quit() {
    }

    /**
     * Always false: no engine receives the event.
     */
    public boolean injectEvent(InputEvent event) {
        return false;
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /**
     * Records "object.method message", in the order sent.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (sentMessages) {
            sentMessages.add(gameObject + "." + method + " " + message);
        }
    }

    public static List<String> getSentMessages() {
        synchronized (sentMessages) {
            return new ArrayList<>(sentMessages);
        }
    }
}
