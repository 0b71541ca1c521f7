/*
 * Notified when synced server data has changed the stored user info.
 */
package com.jalmelio.assistant.setting.profile.mine.sync.callback;

public interface MineSyncCallback {
    public void onUserInfoUpdated();
}
