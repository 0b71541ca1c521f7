/*
 * A singleton that keeps push settings and applies them to the MiPush client as an alias and topic
 * tags once registration has succeeded. Setters store a value and sync it at once, but subscribing
 * is skipped until registered; onRegisterSuccess then sets the account and alias and resyncs all
 * three tags. Each tag sync reads the client's topics, keeps a matching tag, unsubscribes a stale
 * tag with the same prefix and subscribes the new one. Incoming messages are parsed from their
 * content JSON, and a listener gets the data only when its engine tag equals the message type.
 */
package com.jalmelio.push.mipush;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalmelio.push.PushEngineListener;
import com.jalmelio.push.PushTags;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MiPushDispatcher {

  private Context appContext;
  /**
   * Set on the first getInstance, so the first caller's application context is kept for the
   * singleton's lifetime.
   */
  private boolean contextAttached = false;
  /**
   * Becomes true only in onRegisterSuccess; before that, the alias and tags are stored but not
   * sent.
   */
  private boolean registered = false;

  private int userAccount;
  private String alias;
  private String versionName;
  private int versionCode;
  private String channel;
  /**
   * Created lazily by addPushEngine and keyed by getPushEngineTag.
   */
  private Map<String, PushEngineListener> pushEngines;

  public static MiPushDispatcher getInstance(Context context) {
    return SingletonHolder.instance.attachContext(context);
  }

  private MiPushDispatcher attachContext(Context context) {
    if (!contextAttached) {
      // The application context is kept rather than the caller's, so the singleton does not hold
      // on to an Activity or receiver.
      appContext = context.getApplicationContext();
      contextAttached = true;
    }
    return this;
  }

  public void registerPush(String appId, String appKey) {
    MiPushClient.registerPush(appContext, appId, appKey);
  }

  public void onRegisterSuccess(String regId) {
    if (userAccount != 0) {
      MiPushClient.setUserAccount(appContext, String.valueOf(userAccount), null);
    }

    // Applies an alias that setAlias stored before registration.
    if (alias != null) {
      MiPushClient.setAlias(appContext, alias, null);
    }

    registered = true;
    // pushTag skipped the tags set before registration, so all three are resynced now that
    // registered is true.
    refreshTags();
    Log.d("PushDebug","MiPush_onRegisterSuccess_68: ");
  }

  private void refreshTags() {
    syncVersionName();
    syncChannel();
    syncVersionCode();
  }

  public void setAlias(String aliasName) {
    // Before registration only the field is set, and onRegisterSuccess sends it later.
    if (registered && aliasName != null) {
      MiPushClient.setAlias(appContext, aliasName, null);
    }
    this.alias = aliasName;
  }

  public void setVersionName(String versionName) {
    this.versionName = versionName;
    syncVersionName();
  }

  private void syncVersionName() {
    if (needsUpdate("v", versionName)) {
      pushTag(PushTags.versionNameTag(versionName));
    }
  }

  public void setVersionCode(int versionCode) {
    this.versionCode = versionCode;
    syncVersionCode();
  }

  private void syncVersionCode() {
    // A versionCode of 0 counts as unset and sends no tag; for example, 42 syncs the tag "vc:42".
    if (versionCode != 0 && needsUpdate("vc", "" + versionCode)) {
      pushTag(PushTags.versionCodeTag("" + versionCode));
    }
  }

  public void setChannel(String channel) {
    this.channel = channel;
    syncChannel();
  }

  private void syncChannel() {
    if (needsUpdate("c", channel)) {
      pushTag(PushTags.channelTag(channel));
    }
  }

  private void pushTag(String tag) {
    if (registered) {
      MiPushClient.subscribe(appContext, tag, null);
    }
  }

  // True when the tag must be set; an outdated tag with the same prefix is removed first
  private boolean needsUpdate(String shortName, String tagValue) {
    // A null or empty value sends no tag and leaves any existing tag in place.
    if (TextUtils.isEmpty(tagValue)) {
      return false;
    }

    String targetTag = findExistingTag(shortName);
    if (TextUtils.isEmpty(targetTag)) return true;
    // Example: the existing topic is "v:1.0" and the new value is "1.1". The tags differ, so
    // "v:1.0" is unsubscribed and true makes the caller subscribe "v:1.1".
    if (targetTag.equals(PushTags.buildTag(shortName, tagValue))) {
      return false;
    } else {
      removeTag(targetTag);
      return true;
    }
  }

  private void removeTag(String tag) {
    if (!TextUtils.isEmpty(tag)) MiPushClient.unsubscribe(appContext, tag, null);
  }

  /**
   * Returns the first client topic that starts with the short name plus a colon, or null. Because
   * the colon is part of the prefix, "v" matches "v:1.0" but not "vc:42".
   */
  private String findExistingTag(String shortName) {
    List<String> existingTags = MiPushClient.getAllTopic(appContext);
    if (existingTags != null && existingTags.size() > 0) {
      for (String tag : existingTags) {
        if (!TextUtils.isEmpty(tag) && tag.startsWith(PushTags.prefixTag(shortName))) {
          return tag;
        }
      }
    }

    return null;
  }

  public void addPushEngine(PushEngineListener pushEngine) {
    if (pushEngines == null) {
      pushEngines = new HashMap<>();
    }
    pushEngines.put(pushEngine.getPushEngineTag(), pushEngine);
  }

  public void dispatchPassThrough(MiPushMessage miPushMessage) {
    String type = parseType(miPushMessage);
    String data = parseData(miPushMessage);

    // A message with no type or data, or whose type has no engine, is dropped.
    if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(data) && pushEngines.containsKey(type)) {
      pushEngines.get(type)
          .onReceivePassThroughMessage(data);
    }
  }

  public void dispatchNotificationArrived(MiPushMessage miPushMessage) {
    String type = parseType(miPushMessage);
    String data = parseData(miPushMessage);

    if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(data) && pushEngines.containsKey(type)) {
      pushEngines.get(type)
          .onNotificationMessageArrived(data);
    }
  }

  public void dispatchNotificationClicked(MiPushMessage miPushMessage) {
    String type = parseType(miPushMessage);
    String data = parseData(miPushMessage);

    if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(data) && pushEngines.containsKey(type)) {
      pushEngines.get(type)
          .onNotificationMessageClicked(data);
    }
  }

  /**
   * The string from getContent() is parsed as JSON. A parse error or a missing "type" yields null.
   */
  private String parseType(MiPushMessage miPushMessage) {
    String content = miPushMessage.getContent();
    String type = null;
    try {
      JSONObject jsonContent = new JSONObject(content);
      type = jsonContent.getString("type");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return type;
  }

  /**
   * Works like parseType but reads the "data" field; unparsable content or a missing field gives
   * null.
   */
  private String parseData(MiPushMessage miPushMessage) {
    String content = miPushMessage.getContent();
    String data = null;
    try {
      JSONObject jsonContent = new JSONObject(content);
      data = jsonContent.getString("data");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return data;
  }

  /**
   * Holder idiom: the instance is created when this class is first loaded during getInstance, and
   * class initialization runs that creation only once.
   */
  private static class SingletonHolder {
    static final MiPushDispatcher instance = new MiPushDispatcher();
  }
}
