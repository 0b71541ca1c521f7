/*
 * Robolectric tests of the push layer. Starting push schedules a set-up that registers with
 * MiPush, sets the device id as the alias and subscribes two topics. Pass-through messages given
 * to MiPushClient.deliverMessage are routed by their "type" field to the engine registered under
 * that tag. The @Before step clears process-wide statics, because each test gets a new Application
 * while these statics keep their values.
 */
package com.jalmelio.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.jalmelio.Statics;
import com.jalmelio.mxutilslib.DeviceUtils;
import com.jalmelio.push.mipush.MiPushDispatcher;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static final String IMEI = "490154203237518";

    private final List<String> received = new ArrayList<>();
    private Application app;

    @Before
    public void freshProcess() throws Exception {
        // the dispatcher singleton and DeviceUtils' cached service outlive Robolectric's per-test application
        Field holder = Class.forName(MiPushDispatcher.class.getName() + "$SingletonHolder").getDeclaredField("instance");
        holder.setAccessible(true);
        Statics.clear(MiPushDispatcher.class, holder.get(null));
        // After the reset, a device id set on this test's TelephonyManager is the one read, and
        // not the one cached from an earlier application.
        Statics.set(DeviceUtils.class, null, "telephonyManager", null);
        app = RuntimeEnvironment.getApplication();
    }

    /** The start scheduled the push set-up (the push setting is on by default): let its 5 s pass. */
    private void startPush() {
        // idleFor moves the main looper's clock past the 5 s delay so the scheduled set-up runs.
        // The idle() that follows runs whatever that set-up posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void push(String content) {
        // Messages are delivered as the "pass_through" kind, and idling the looper lets routing
        // finish before the assertions.
        MiPushClient.deliverMessage(app, "pass_through", content);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void addSceneEngine() {
        PushManager.addPushEngine(app, new PushEngineListener() {
            public void onReceivePassThroughMessage(String data) {
                received.add(data);
            }
            public void onNotificationMessageArrived(String data) {
            }
            public void onNotificationMessageClicked(String data) {
            }
            public String getPushEngineTag() {
                // The tag "scene" is what a message's "type" field must equal to reach this
                // engine.
                return "scene";
            }
        });
    }

    @Test
    public void registerResultSetsAliasAndTags() {
        // The phone-state permission and a device id let the set-up use that id as the alias.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        startPush();

        // The registration's outcome is read from this preferences file: a regId must be present
        // and the alias must be the device id.
        SharedPreferences service = app.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE);
        assertTrue(service.contains("regId"));
        assertEquals(IMEI, service.getString("alias", null));
        List<String> topics = MiPushClient.getAllTopic(app);
        assertEquals(2, topics.size());
        // Exactly two topics are expected, "v:1.0.0" and "vc:1".
        assertTrue(topics.contains("v:1.0.0") && topics.contains("vc:1"));
    }

    @Test
    public void passThroughReachesTheEngineOfItsType() {
        addSceneEngine();
        startPush();
        // The outer "data" value is itself a JSON string. The engine receives it unescaped as
        // {"desc":"hi"}, while the "forum" message matches no engine and adds nothing.
        push("{\"type\":\"scene\",\"data\":\"{\\\"desc\\\":\\\"hi\\\"}\"}");
        push("{\"type\":\"forum\",\"data\":\"other\"}");
        assertEquals("[{\"desc\":\"hi\"}]", received.toString());
    }

    @Test
    public void unregisteredPushReceivesNothing() {
        addSceneEngine();
        startPush();
        // After unregisterPush, a message whose type does match the registered engine still leaves
        // the received list empty.
        PushInitializer.unregisterPush(app);
        push("{\"type\":\"scene\",\"data\":\"late\"}");
        assertEquals("[]", received.toString());
    }
}
