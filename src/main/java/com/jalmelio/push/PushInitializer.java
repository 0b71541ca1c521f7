/*
 * Starts push setup five seconds after scheduleInit is called. It first gives PushManager the app
 * version, channel and, when valid, the device id as alias, and then registers. Unregistering goes
 * straight to the MiPush client.
 */
package com.jalmelio.push;

import android.content.Context;
import android.os.Handler;

import com.jalmelio.mxutilslib.AppUtils;
import com.jalmelio.mxutilslib.DeviceUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

public class PushInitializer {

  private static void syncPushTags(Context context) {
    PushManager.setVersionName(context, AppUtils.getVersionName(context));
    PushManager.setVersionCode(context, AppUtils.getVersionCode(context));
    String imei = DeviceUtils.getDeviceId(context);
    if (DeviceUtils.isValidImei(imei)) {
      PushManager.setAlias(context, imei);
    }
    // Until registration succeeds, the dispatcher only records these values; onRegisterSuccess
    // applies them afterwards.
    PushManager.setChannel(context, AppUtils.getChannel(context).toLowerCase());
    PushManager.registerPush(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
  }

  public static void scheduleInit(final Context context) {
    // new Handler() binds to the calling thread's Looper, so scheduleInit must run on a thread
    // that has one, such as the main thread.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        syncPushTags(context);
      }
    }, 5000);
  }

  public static void unregisterPush(Context context) {
    MiPushClient.unregisterPush(context);
  }
}
