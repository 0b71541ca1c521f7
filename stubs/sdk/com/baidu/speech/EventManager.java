/*
 * STAND-IN for the Baidu speech SDK's event manager (com.baidu.speech.EventManager), a speech
 * recognition service that is not part of this project. It recognizes nothing: it records each
 * command sent to it ("asr.start", "asr.cancel"...) with its JSON params and holds the registered
 * listeners. The recognizer's events reach those listeners the way the SDK delivers them, on the
 * main thread, through their onEvent; a run plays the recognizer by calling them.
 */
package com.baidu.speech;

import java.util.ArrayList;
import java.util.List;

public class EventManager {

    private final List<EventListener> listeners = new ArrayList<>();
    private final List<String> sent = new ArrayList<>();

    public void registerListener(EventListener listener) {
        listeners.add(listener);
    }

    /**
     * Records "name params", in the order sent.
     */
    public void send(String name, String params, byte[] data, int offset, int length) {
        // Only records the command; in the SDK, send drives recognition, whose events then reach
        // the listeners, but here no event is ever sent.
        sent.add(name + " " + params);
    }

    public List<EventListener> getListeners() {
        return listeners;
    }

    public List<String> getSent() {
        return sent;
    }
}
