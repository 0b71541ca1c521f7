/*
 * STAND-IN for the Baidu speech SDK's factory (com.baidu.speech.EventManagerFactory), a speech
 * recognition service that is not part of this project. It makes a recording EventManager (see
 * there) and keeps the last one made, so that a run can play the recognizer to its listeners.
 */
package com.baidu.speech;

import android.content.Context;

public class EventManagerFactory {

    private static EventManager lastCreated;

    public static EventManager create(Context context, String name) {
        // The context and the name are ignored, so every name gives the same kind of recording
        // manager.
        lastCreated = new EventManager();
        return lastCreated;
    }

    public static EventManager getLastCreated() {
        return lastCreated;
    }
}
