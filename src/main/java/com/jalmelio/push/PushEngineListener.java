/*
 * Callbacks that a push handler implements; the dispatcher passes a message's data string to the
 * listener whose tag equals the message type.
 */
package com.jalmelio.push;

/**
 * 定义Push Engine接口类
 */
public abstract class PushEngineListener {

  public abstract void onReceivePassThroughMessage(String data);

  public abstract void onNotificationMessageArrived(String data);

  public abstract void onNotificationMessageClicked(String data);

  public abstract String getPushEngineTag();
}
