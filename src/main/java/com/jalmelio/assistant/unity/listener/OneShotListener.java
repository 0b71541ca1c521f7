/*
 * Base for listeners that UnityMessageReceiver removes after their first message.
 */
package com.jalmelio.assistant.unity.listener;

public abstract class OneShotListener implements MessageListener {
    @Override
    public boolean isOneShot() {
        return true;
    }
}
