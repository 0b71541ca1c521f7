/*
 * STAND-IN for the MiPush SDK's message (com.xiaomi.mipush.sdk.MiPushMessage); see MiPushClient.
 */
package com.xiaomi.mipush.sdk;

/**
 * Carries only content, with no title, topic or alias.
 */
public class MiPushMessage {

    private final String content;

    MiPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
