/*
 * A static facade that forwards each push setting and the registration call to the
 * MiPushDispatcher singleton, passing the given context every time. Only the first context ever
 * supplied is kept, as its application context.
 */
package com.jalmelio.push;

import android.content.Context;

import com.jalmelio.push.mipush.MiPushDispatcher;

public class PushManager {

  public static void registerPush(Context context, String appId, String appKey) {
    MiPushDispatcher.getInstance(context).registerPush(appId, appKey);
  }

  public static void setAlias(Context context, String alias) {
    MiPushDispatcher.getInstance(context).setAlias(alias);
  }

  public static void setVersionName(Context context, String versionName) {
    MiPushDispatcher.getInstance(context).setVersionName(versionName);
  }

  public static void setVersionCode(Context context, int versionCode) {
    MiPushDispatcher.getInstance(context).setVersionCode(versionCode);
  }

  public static void setChannel(Context context, String channel) {
    MiPushDispatcher.getInstance(context).setChannel(channel);
  }

  /**
   * Engines are keyed by their tag, so adding a second engine with the same tag replaces the
   * first.
   */
  public static void addPushEngine(Context context, PushEngineListener pushEngine) {
    MiPushDispatcher.getInstance(context).addPushEngine(pushEngine);
  }
}
