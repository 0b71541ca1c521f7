/*
 * STAND-IN for the MiPush SDK's client (com.xiaomi.mipush.sdk.MiPushClient), a push service that
 * is not part of this project. It talks to no push server: it keeps the device's registration,
 * alias, user account and topics in the prefs file "mipush_stand_in", and answers each command the
 * way the service does, with a broadcast (action "com.xiaomi.mipush.RECEIVE_MESSAGE") to the app's
 * PushMessageReceiver declared in the manifest: registerPush answers with a register result whose
 * arguments hold the new registration id. deliverMessage is the push server's side: it hands a
 * message to the registered app the same way, and drops it while the app is not registered.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {

    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE);
    }

    /**
     * appId and appKey are ignored, and the id is a random UUID made locally and kept across
     * calls; the real client gets it from the push server.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        String regId = prefs(context).getString("regId", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString();
            prefs(context).edit().putString("regId", regId).commit();
        }
        answer(context, "register", regId);
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit().clear().commit();
    }

    public static void setAlias(Context context, String alias, String category) {
        prefs(context).edit().putString("alias", alias).commit();
        answer(context, "set-alias", alias);
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
        prefs(context).edit().putString("account", userAccount).commit();
        answer(context, "set-account", userAccount);
    }

    public static void subscribe(Context context, String topic, String category) {
        Set<String> topics = new HashSet<>(getAllTopic(context));
        topics.add(topic);
        prefs(context).edit().putStringSet("topics", topics).commit();
        answer(context, "subscribe-topic", topic);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        Set<String> topics = new HashSet<>(getAllTopic(context));
        topics.remove(topic);
        prefs(context).edit().putStringSet("topics", topics).commit();
        answer(context, "unsubscribe-topic", topic);
    }

    public static List<String> getAllTopic(Context context) {
        return new ArrayList<>(prefs(context).getStringSet("topics", new HashSet<String>()));
    }

    /**
     * Stand-in only, the push server's side: a message of kind "pass_through", "arrived" or
     * "clicked" with the given content reaches a registered app's receiver.
     */
    public static void deliverMessage(Context context, String kind, String content) {
        if (prefs(context).getString("regId", null) != null) {
            send(context, new Intent(ACTION_RECEIVE_MESSAGE).putExtra("kind", kind).putExtra("content", content));
        }
    }

    /**
     * Every command answers with result code 0, meaning success; the real service can also answer
     * with an error code.
     */
    private static void answer(Context context, String command, String argument) {
        send(context, new Intent(ACTION_RECEIVE_MESSAGE).putExtra("command", command)
                .putStringArrayListExtra("arguments", new ArrayList<>(Arrays.asList(argument)))
                .putExtra("result_code", 0L));
    }

    private static void send(Context context, Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
