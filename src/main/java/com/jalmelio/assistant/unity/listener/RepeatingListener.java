/*
 * Base for listeners that stay registered and get every message for their id.
 */
package com.jalmelio.assistant.unity.listener;

public abstract class RepeatingListener implements MessageListener {
    @Override
    public boolean isOneShot() {
        return false;
    }
}
