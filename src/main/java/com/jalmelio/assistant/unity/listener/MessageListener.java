/*
 * Receives a reply body; isOneShot says whether UnityMessageReceiver drops it after one delivery.
 */
package com.jalmelio.assistant.unity.listener;

public interface MessageListener {
    boolean isOneShot();

    void onMessage(String msg);
}
