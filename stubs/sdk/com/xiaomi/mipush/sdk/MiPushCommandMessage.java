/*
 * STAND-IN for the MiPush SDK's command answer (com.xiaomi.mipush.sdk.MiPushCommandMessage); see
 * MiPushClient.
 */
package com.xiaomi.mipush.sdk;

import java.util.List;

/**
 * Has no reason or category, unlike the SDK's class.
 */
public class MiPushCommandMessage {

    private final String command;
    private final List<String> arguments;
    private final long resultCode;

    MiPushCommandMessage(String command, List<String> arguments, long resultCode) {
        this.command = command;
        this.arguments = arguments;
        this.resultCode = resultCode;
    }

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return arguments;
    }

    public long getResultCode() {
        return resultCode;
    }
}
