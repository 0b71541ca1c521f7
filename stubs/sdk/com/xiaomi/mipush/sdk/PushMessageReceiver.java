/*
 * STAND-IN for the MiPush SDK's receiver base (com.xiaomi.mipush.sdk.PushMessageReceiver); see
 * MiPushClient. It turns the service's broadcast into the callbacks: a command's answer goes to
 * onCommandResult (and, for "register", to onReceiveRegisterResult too); a message goes to the
 * callback of its kind.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String command = intent.getStringExtra("command");
        if (command != null) {
            MiPushCommandMessage message = new MiPushCommandMessage(command,
                    intent.getStringArrayListExtra("arguments"), intent.getLongExtra("result_code", -1));
            onCommandResult(context, message);
            if ("register".equals(command)) {
                onReceiveRegisterResult(context, message);
            }
            return;
        }
        MiPushMessage message = new MiPushMessage(intent.getStringExtra("content"));
        String kind = intent.getStringExtra("kind");
        if ("arrived".equals(kind)) {
            onNotificationMessageArrived(context, message);
        } else if ("clicked".equals(kind)) {
            onNotificationMessageClicked(context, message);
        } else {
            onReceivePassThroughMessage(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
