package com.jalmelio.assistant.report;

import static com.jalmelio.Statics.set;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.protobuf.nano.MessageNano;
import com.jalmelio.mxutilslib.MXNetStatusUtils;
import com.jalmelio.sdk.statistics.StatisticsConfig;
import com.jalmelio.sdk.statistics.entity.MxContent;
import com.jalmelio.sdk.statistics.manager.MxIntentService;
import com.jalmelio.sdk.statistics.proto.UploadProto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import stub.backend.BackendStandIn;
import stub.backend.CollectorRoute;

@RunWith(RobolectricTestRunner.class)
public class ReportAgentTest {

    /**
     * Started for each test instance; the tests set flags in its store and read the received
     * bodies from it.
     */
    private final BackendStandIn backend = BackendStandIn.start();
    private Application app;
    private List<byte[]> received;

    @Before
    @SuppressWarnings("unchecked")
    public void freshProcess() throws Exception {
        // the SDK's singletons outlive Robolectric's per-test application; a process starts without them
        set(MXNetStatusUtils.class, null, "connectivityManager", null);
        set(Class.forName("com.jalmelio.sdk.statistics.manager.CacheManager"), null, "instance", null);
        set(Class.forName("com.jalmelio.sdk.statistics.manager.MxPollingManager"), null, "instance", null);
        app = RuntimeEnvironment.getApplication();
        // The bodies the collector received, cleared so that each test counts only its own
        // uploads.
        received = (List<byte[]>) backend.store.get(CollectorRoute.RECEIVED);
        received.clear();
    }

    @After
    public void collectorUp() {
        // Removed after every test, even one that failed midway, so that the next test's uploads
        // are not refused.
        backend.store.remove(CollectorRoute.REFUSE);
    }

    @Test
    public void eventReachesTheCollectorAsOnePost() throws Exception {
        ReportAgent.onEvent("setting_menu_click", "item", "message_push", "after_click_status", "true");
        runStartedServices();

        assertEquals(1, received.size());
        // Source 0 is the header byte of a direct upload; the cached resend below is read with 1.
        UploadProto.UploadRequest request = unpack(received.get(0), 0);
        assertEquals("setting_menu_click", request.events[0].eventName);
        // Arguments alternate key and value, so "item" is the first key and "true" is the value of
        // the second pair.
        assertEquals("item", request.events[0].params[0].key);
        assertEquals("true", request.events[0].params[1].value);
        assertEquals("assistant-local", request.deviceInfo.appKey);
    }

    @Test
    public void refusedEventIsCachedAndSentWhenWifiComes() throws Exception {
        // Leaves exactly one refused event in the cache.
        cacheOneEvent();
        assertEquals(1, cachedRows());

        // Wi-Fi is set before the broadcast; retryWaitsForWifi sends the same broadcast without
        // it, and nothing goes out.
        setWifi();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        runStartedServices();

        assertEquals(1, received.size());
        assertEquals("dress_up_show", unpack(received.get(0), 1).events[0].eventName);
        // A successful resend also deletes the cached row.
        assertEquals(0, cachedRows());
    }

    @Test
    public void retryWaitsForWifi() throws Exception {
        cacheOneEvent();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        runStartedServices();

        // Without Wi-Fi, nothing is uploaded and the row stays.
        assertEquals(0, received.size());
        assertEquals(1, cachedRows());
    }

    @Test
    public void eventWithoutIdIsDropped() {
        ReportAgent.onEvent("", "item", "push");
        // No service is started for an empty event id.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void valueFollowsThePairs() {
        ReportAgent.onEventWithValue("memory_cleanup_tip", 512, "use_memory_percent", "70");
        MxContent event = shadowOf(app).getNextStartedService().getParcelableExtra("event_data");
        // The value is stored under the key "value", after the given pairs.
        assertEquals("{use_memory_percent=70, value=512}", event.extras.toString());
    }

    private void cacheOneEvent() {
        backend.store.put(CollectorRoute.REFUSE, true);
        ReportAgent.onEvent("dress_up_show");
        runStartedServices();
        // The refusal is lifted once the event is cached, so later uploads in the test go through.
        backend.store.remove(CollectorRoute.REFUSE);
    }

    /** Android starts the service for each recorded startService; its worker runs the intent. */
    private void runStartedServices() {
        Intent intent;
        // The queue is polled again after each run, so a service started by another one is handled
        // too; the loop ends only when none is left.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ServiceController<MxIntentService> service =
                    Robolectric.buildService(MxIntentService.class, intent).create().startCommand(0, 1);
            // Idling every looper, not only the main one, lets the service's worker handle the
            // intent before it is destroyed.
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
            service.destroy();
        }
    }

    private long cachedRows() {
        // Opened on each call and closed in finally, so the count shows the rows the SDK has
        // written by then.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("mx_stat.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        try {
            return DatabaseUtils.queryNumEntries(db, "cache_table");
        } finally {
            db.close();
        }
    }

    private void setWifi() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // Registers a connected Wi-Fi network with the shadow connectivity manager.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** zlib is undone by the collector; XOR and DES with the app key, then the 3-byte header. */
    private static UploadProto.UploadRequest unpack(byte[] body, int source) throws Exception {
        // The app key serves as both the XOR mask and the DES key; DESKeySpec uses its first 8
        // bytes and throws if it has fewer.
        byte[] key = StatisticsConfig.getAppKey().getBytes(StandardCharsets.UTF_8);
        // Copied so the body kept in received stays unchanged.
        body = body.clone();
        // Only the first min(body, key) bytes are unmasked; for example, a 20-byte key over a
        // 100-byte body restores bytes 0 to 19 and leaves the rest for DES.
        for (int i = 0; i < Math.min(body.length, key.length); i++) {
            body[i] ^= key[i];
        }
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
        byte[] content = cipher.doFinal(body);
        // The first two header bytes are fixed and the third must equal source; the bytes after
        // them are the serialized UploadRequest.
        assertArrayEquals(new byte[] {3, 29, (byte) source}, Arrays.copyOf(content, 3));
        return MessageNano.mergeFrom(new UploadProto.UploadRequest(), Arrays.copyOfRange(content, 3, content.length));
    }
}
