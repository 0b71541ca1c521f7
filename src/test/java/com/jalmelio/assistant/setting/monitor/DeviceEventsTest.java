package com.jalmelio.assistant.setting.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.provider.CallLog;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.jalmelio.Statics;
import com.jalmelio.assistant.LauncherActivity;
import com.jalmelio.assistant.R;
import com.jalmelio.assistant.setting.loading.prefs.GuidePreferences;
import com.jalmelio.assistant.setting.monitor.missed.MissedCallObserver;
import com.jalmelio.assistant.setting.monitor.missed.MissedSmsObserver;
import com.jalmelio.assistant.setting.monitor.notification.NotificationDispatcher;
import com.jalmelio.assistant.setting.monitor.notification.NotificationMonitorService;
import com.jalmelio.assistant.setting.monitor.notification.parser.QQChatNotificationParser;
import com.jalmelio.assistant.setting.monitor.notification.parser.WXChatNotificationParser;
import com.jalmelio.assistant.setting.monitor.screen.UnityScreenStateManager;
import com.jalmelio.assistant.setting.resolver.home.DefaultHomeSetting;
import com.jalmelio.assistant.setting.resolver.home.prefs.HomeGuidePrefs;
import com.jalmelio.assistant.setting.setting.SettingActivity;
import com.jalmelio.assistant.setting.setting.prefs.SettingPreferences;
import com.jalmelio.assistant.unity.UnityManager;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceEventsTest {

    private Application app;
    private ActivityController<LauncherActivity> launcher;
    /**
     * Index into the recorded messages up to which they have been read; set in freshProcess and
     * moved forward by each sent().
     */
    private int seen;

    @Before
    public void freshProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // these singletons outlive Robolectric's per-test application
        for (Class<?> c : new Class<?>[]{MissedCallObserver.class, MissedSmsObserver.class, NotificationDispatcher.class,
                QQChatNotificationParser.class, WXChatNotificationParser.class, DefaultHomeSetting.class}) {
            // Each class's static instance is set to null, so the next getInstance builds one for
            // this test's application.
            Statics.set(c, null, "instance", null);
        }
        Statics.clear(UnityScreenStateManager.class, UnityScreenStateManager.getInstance(app));
        // Fetched again right away, so an instance for this test's application exists before the
        // launcher starts.
        UnityScreenStateManager.getInstance(app);
        // Finished comics are the default here, since until then device events stay silent; tests
        // of the first start turn the flag off again.
        GuidePreferences.setComicsFinished(app, true);
        // Messages from earlier tests are skipped.
        seen = UnityPlayer.getSentMessages().size();
    }

    @After
    public void putSettingsBack() {
        // the *Prefs classes keep their prefs object across tests
        GuidePreferences.setComicsFinished(app, false);
        // These are the values the tests count on at the start: home guide and qq notifications
        // off; call notifications, Unity sound and push on.
        HomeGuidePrefs.setShouldGuideHomeSetting(app, false);
        SettingPreferences.setQQNotifySetting(app, false);
        SettingPreferences.setCallNotifySetting(app, true);
        SettingPreferences.setUnitySoundSetting(app, true);
        SettingPreferences.setPushMessageSetting(app, true);
    }

    private LauncherActivity startLauncher() {
        // The controller is kept so that tests can pause and resume the same activity later.
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        return launcher.get();
    }

    /** What Android sent Unity since the last call. */
    private String sent() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> all = UnityPlayer.getSentMessages();
        String news = all.subList(seen, all.size()).toString();
        // Each call consumes what it returns, so a call whose result is ignored marks a fresh
        // starting point.
        seen = all.size();
        return news;
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent battery(int level) {
        // With a scale of 100 the level is the percentage itself, so battery(20) means 20%.
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    private void pauseAndResume() {
        // A pause and resume is the refresh that several tests wait for.
        launcher.pause().resume();
    }

    @Test
    public void firstStartTellsUnityAndItsAnswerArmsTheHomeGuideOnce() {
        // Marks the comics unfinished, so the launcher takes its first-start path.
        GuidePreferences.setComicsFinished(app, false);
        // another app is the home screen
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "com.other.home";
        other.activityInfo.name = "com.other.home.Home";
        // Another activity answers MAIN in the HOME category, so the launcher is not the default
        // home screen.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), other);
        startLauncher();
        // The first start sends 1300 and shows no dialog yet.
        assertTrue(sent().contains("{\"MsgId\":1300,"));
        assertTrue(ShadowDialog.getLatestDialog() == null);

        // The 1301 answer marks the comics finished.
        UnityManager.receiveMessage("{\"MsgId\":1301,\"MsgBody\":\"\"}");
        assertTrue(GuidePreferences.isComicsFinished(app));
        pauseAndResume();
        // The next resume shows the home guide dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        pauseAndResume();
        // After one dismissal another resume shows no new dialog, so the guide appears only once.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void batteryEventsReachUnityWhileItIsResumed() {
        startLauncher();
        // Discards the startup messages.
        sent();
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        broadcast(battery(100));
        broadcast(battery(20));
        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        String sent = sent();
        // 9011, 9012 and 9013 and a Cancel_Charging body must all be among the messages from these
        // four events.
        assertTrue(sent, sent.contains("{\"MsgId\":9011,") && sent.contains("{\"MsgId\":9012,")
                && sent.contains("{\"MsgId\":9013,") && sent.contains("Cancel_Charging"));
        // While Unity is resumed, no tone is played.
        assertEquals(0, ShadowToneGenerator.getPlayedTones().size());
    }

    @Test
    public void pausedUnityGetsTheSoundInstead() {
        startLauncher();
        launcher.pause();
        sent();
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // While the launcher is paused nothing reaches Unity, and the tone plays instead.
        assertEquals("[]", sent());
        assertEquals(ToneGenerator.TONE_PROP_ACK, ShadowToneGenerator.getPlayedTones().get(0).type());
    }

    @Test
    public void untilTheComicsAreDoneDeviceEventsStaySilent() {
        GuidePreferences.setComicsFinished(app, false);
        startLauncher().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        String sent = sent();
        // None of 9011, 9021 or 9041 may appear, and the messages checked include those from
        // startup.
        assertFalse(sent, sent.matches(".*\"MsgId\":(9011|9021|9041),.*"));
        assertEquals(0, ShadowToneGenerator.getPlayedTones().size());
    }

    @Test
    public void volumeKeysTellUnityTheStep() {
        LauncherActivity activity = startLauncher();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // At volume 3 a volume-up key must send 9021; at volume 0 a volume-down key sends 9024
        // instead.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        sent();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(sent().contains("{\"MsgId\":9021,"));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertTrue(sent().contains("{\"MsgId\":9024,"));
    }

    @Test
    public void memoryTipAfterARefreshAndCleanOnUnitysRequest() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 300 MB free of 4 GB is 7.5% available, and the test expects the 9031 message for it.
        memory.totalMem = 4000000000L;
        memory.availMem = 300000000L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        startLauncher();
        // idleFor runs the tasks delayed by up to one second, which the 9031 message needs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(sent().contains("{\"MsgId\":9031,"));

        // 2004 makes cleaning report from another thread, so sent() output is collected across up
        // to 100 polls at 20 ms, because each call consumes its messages.
        UnityManager.receiveMessage("{\"MsgId\":2004,\"MsgBody\":\"\"}");
        String sent = "";
        for (int i = 0; i < 100 && !sent.contains("\"MsgId\":2007"); i++) {
            Thread.sleep(20);
            sent += sent();
        }
        // The report is 2007 with cleanedMB equal to 0.
        assertTrue(sent, sent.contains("{\"MsgId\":2007,\"MsgBack\":false,\"MsgBody\":\"{\\\"cleanedMB\\\":0}\"}"));
    }

    @Test
    public void screenOnIsToldAtTheNextRefresh() {
        startLauncher();
        // The refresh at startup sends 9041.
        assertTrue(sent().contains("{\"MsgId\":9041,"));
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        pauseAndResume();
        String sent = sent();
        // After a screen-on, the next refresh sends 9001 and leaves out 9041.
        assertTrue(sent, sent.contains("{\"MsgId\":9001,") && !sent.contains("9041"));
        pauseAndResume();
        // The refresh after that sends 9041 again.
        assertTrue(sent().contains("{\"MsgId\":9041,"));
    }

    @Test
    public void scenePushWaitsForTheUnityScreen() {
        LauncherActivity activity = startLauncher();
        MiPushClient.registerPush(app, "id", "key");
        ViewPager pager = (ViewPager) activity.findViewById(R.id.as_launcher_pager);
        // Page 0 takes the user off the Unity page.
        pager.setCurrentItem(0, false);
        sent();
        MiPushClient.deliverMessage(app, "pass_through",
                "{\"type\":\"scene\",\"data\":\"{\\\"id\\\":\\\"7\\\",\\\"desc\\\":\\\"hi\\\",\\\"target\\\":{\\\"data\\\":\\\"http://a\\\"}}\"}");
        // A scene push is held while the Unity page is not showing.
        assertFalse(sent().contains("1006"));
        pager.setCurrentItem(1, false);
        // Back on page 1 it goes out as 1006 with Type 200, the push's desc as Content and its
        // target data as Target.
        assertTrue(sent().contains("{\"MsgId\":1006,\"MsgBack\":false,\"MsgBody\":\"{\\\"Type\\\":200,"
                + "\\\"Content\\\":\\\"hi\\\",\\\"Target\\\":\\\"http://a\\\"}\"}"));

        // a push that is not JSON is dropped at the next refresh, not kept to fail every later one
        pager.setCurrentItem(0, false);
        // The data string is cut short, so it does not parse as JSON.
        MiPushClient.deliverMessage(app, "pass_through", "{\"type\":\"scene\",\"data\":\"{\\\"id\\\":\"}");
        pager.setCurrentItem(1, false);
        assertFalse(sent().contains("1006"));
        // hasPush is read with a default of true, so false proves that the flag was written back
        // as false.
        assertFalse(app.getSharedPreferences("unity_push", Context.MODE_PRIVATE).getBoolean("hasPush", true));
    }

    private void setNotificationAccess(boolean granted) {
        // The secure setting lists granted listeners as "package/class"; an empty string grants
        // none.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                granted ? app.getPackageName() + "/" + NotificationMonitorService.class.getName() : "");
    }

    private void postNotification(String pkg, String title, String text) {
        Notification notification = new Notification.Builder(app).setContentTitle(title).setContentText(text).build();
        // A new service instance receives the posting directly, as id 1 for this process's user,
        // and idling then delivers what it posted.
        Robolectric.setupService(NotificationMonitorService.class).onNotificationPosted(new StatusBarNotification(pkg, pkg, 1,
                null, 0, 0, 0, notification, Process.myUserHandle(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<SettingActivity> openSettings() {
        return Robolectric.buildActivity(SettingActivity.class).setup();
    }

    @Test
    public void chatNotificationsReachUnityWhileTheirRowIsOn() {
        setNotificationAccess(true);
        startLauncher();
        Activity settings = openSettings().get();
        // The qq row starts off, so one click turns it on.
        settings.findViewById(R.id.as_setting_item_notice_qq).performClick();
        sent();
        postNotification("com.tencent.mobileqq", "Lin", "see you");
        postNotification("com.tencent.mm", "Wu", "hello");
        // Only the qq notification arrives, as 1006 Type 101 with its title and text; the other
        // chat row is still off.
        assertEquals("[AndroidCallUnity.CallQuery {\"MsgId\":1006,\"MsgBack\":false,\"MsgBody\":\"{\\\"Type\\\":101,"
                + "\\\"Title\\\":\\\"Lin\\\",\\\"Content\\\":\\\"see you\\\"}\"}]", sent());

        // A second click turns the row off again.
        settings.findViewById(R.id.as_setting_item_notice_qq).performClick();
        postNotification("com.tencent.mobileqq", "Lin", "again");
        assertEquals("[]", sent());
    }

    @Test
    public void lostNotificationAccessTurnsTheChatRowsOff() {
        setNotificationAccess(true);
        startLauncher();
        ActivityController<SettingActivity> settings = openSettings();
        settings.get().findViewById(R.id.as_setting_item_notice_qq).performClick();
        setNotificationAccess(false);
        // Resuming the settings screen after access is lost turns the row off.
        settings.pause().resume();
        assertFalse(SettingPreferences.getQQNotifySetting(app));

        setNotificationAccess(true);
        sent();
        postNotification("com.tencent.mobileqq", "Lin", "see you");
        // Restoring access does not turn the row back on.
        assertEquals("[]", sent());
    }

    /** The call log and the SMS store: keeps inserted rows, answers those newer than the query's last argument. */
    public static class Rows extends ContentProvider {
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            for (int i = rows.size() - 1; i >= 0; i--) {
                // Keeps the rows whose value in the first requested column exceeds the last
                // selection argument; for example, after two inserts with _id 1 and 2, an argument
                // of "1" returns only row 2. Walking backwards returns the newest row first.
                if (rows.get(i).getAsLong(columns[0]) > Long.parseLong(args[args.length - 1])) {
                    Object[] row = new Object[columns.length];
                    for (int c = 0; c < columns.length; c++) {
                        row[c] = rows.get(i).get(columns[c]);
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // _id counts up from 1 in insert order.
            values.put("_id", rows.size() + 1);
            rows.add(values);
            // The change notification lets observers registered on the URI react to the insert.
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private void missedCall(String name) {
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "10086");
        call.put(CallLog.Calls.CACHED_NAME, name);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
    }

    @Test
    public void missedCallsAndUnreadSmsReachUnityWhileTheirRowsAreOn() {
        // Two registrations, one per authority; the sms URI below goes to the second.
        Robolectric.setupContentProvider(Rows.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(Rows.class, "sms");
        startLauncher();
        sent();
        missedCall("Mom");
        ContentValues sms = new ContentValues();
        sms.put("address", "10010");
        sms.put("body", "bill");
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        // The missed call goes out as Type 1 with the cached name and a count text, and the SMS
        // goes out as Type 2 with its address and body.
        assertEquals("[AndroidCallUnity.CallQuery {\"MsgId\":1006,\"MsgBack\":false,\"MsgBody\":\"{\\\"Type\\\":1,"
                + "\\\"Title\\\":\\\"Mom\\\",\\\"Content\\\":\\\"1个未接来电\\\"}\"}, "
                + "AndroidCallUnity.CallQuery {\"MsgId\":1006,\"MsgBack\":false,\"MsgBody\":\"{\\\"Type\\\":2,"
                + "\\\"Title\\\":\\\"10010\\\",\\\"Content\\\":\\\"bill\\\"}\"}]", sent());

        // The dial row starts on, so one click turns missed-call reporting off.
        openSettings().get().findViewById(R.id.as_setting_item_notice_dial).performClick();
        missedCall("Dad");
        assertEquals("[]", sent());
    }

    @Test
    public void soundRowTellsUnityAndPushRowUnregisters() {
        startLauncher();
        MiPushClient.registerPush(app, "id", "key");
        sent();
        Activity settings = openSettings().get();
        settings.findViewById(R.id.as_setting_item_sound).performClick();
        // The sound row starts on; the click turns it off and tells Unity with 2009.
        assertFalse(SettingPreferences.getUnitySoundSetting(app));
        assertTrue(sent().contains("{\"MsgId\":2009,"));
        settings.findViewById(R.id.as_setting_item_push).performClick();
        assertFalse(app.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE).contains("regId"));
    }
}
