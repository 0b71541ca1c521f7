/*
 * Receives MiPush SDK callbacks and hands them to the MiPushDispatcher singleton. Pass-through,
 * notification-arrived and notification-clicked messages go on for routing to engines, and other
 * command results are only logged. A register command with result code 0 calls onRegisterSuccess,
 * which applies the stored alias and tags.
 */
package com.jalmelio.push.mipush;

import android.content.Context;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MessageReceiver extends PushMessageReceiver {

  @Override
  public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
    Log.d("PushDebug","MessageReceiver_onReceivePassThroughMessage_23: " + miPushMessage);
    // getInstance attaches this context only if the singleton has none yet; otherwise the earlier
    // application context stays in use.
    MiPushDispatcher.getInstance(context).dispatchPassThrough(miPushMessage);
  }

  @Override
  public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
    Log.d("PushDebug","MessageReceiver_onNotificationMessageArrived_29: "+miPushMessage);
    MiPushDispatcher.getInstance(context).dispatchNotificationArrived(miPushMessage);
  }

  @Override
  public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
    Log.d("PushDebug","MessageReceiver_onNotificationMessageClicked_35: "+miPushMessage);
    MiPushDispatcher.getInstance(context).dispatchNotificationClicked(miPushMessage);
  }

  @Override
  public void onCommandResult(Context context, MiPushCommandMessage message) {
    Log.d("PushDebug","MessageReceiver_onCommandResult: "+message);
  }

  @Override
  public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    // Only a "register" command whose result code is 0 reaches the dispatcher; everything else is dropped.
    if ("register".equals(message.getCommand()) && message.getResultCode() == 0) {
      // The first command argument is taken as the registration id; with no arguments it stays
      // null. onRegisterSuccess does not read its regId argument in its shown body.
      String regId = null;
      List<String> registration = message.getCommandArguments();
      if (registration != null && registration.size() > 0) {
        regId = registration.get(0);
      }
      MiPushDispatcher.getInstance(context).onRegisterSuccess(regId);
    }
  }
}
