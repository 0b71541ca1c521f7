package com.jalmelio.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.jalmelio.Statics;
import com.jalmelio.assistant.config.audio.MicrophoneChecker;
import com.jalmelio.assistant.setting.profile.forum.ForumWebActivity;
import com.jalmelio.assistant.unity.UnityManager;
import com.jalmelio.mxutilslib.SettingUtils;
import com.jalmelio.speech.SpeechHelper;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Voice commands: Unity asks startSpeech (2005), the test plays the recognizer's events to the
 * listener registered with the speech SDK, and Unity gets resultSpeech (2006).
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCommandTest {

    private LauncherActivity launcher;
    /**
     * The EventManager present right after the launcher's setup; speak() feeds its listeners, and
     * tests read the commands the launcher sent it.
     */
    private EventManager recognizer;

    /** The contacts: one person, 张三. */
    public static class Contacts extends ContentProvider {
        /**
         * Every cursor handed out is kept, newest last, so a test can check that the handler
         * closed the one it used; the list is static and never cleared here.
         */
        static final List<Cursor> given = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            given.add(cursor);
            // Only the first selection argument "%张三%" yields a row; any other pattern, such as
            // "%李四%", gets an empty cursor with the same columns.
            if ("%张三%".equals(args[0])) {
                // The row has two values, so the handler's projection must name exactly two
                // columns, name first and number second; MatrixCursor rejects a row of any other
                // length.
                cursor.addRow(new Object[]{"张三", "13800000000"});
            }
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void startLauncher() throws Exception {
        // Sets the speech helper's static instance to null, so the launcher's setup builds a new
        // one instead of reusing one left by an earlier test.
        Statics.set(SpeechHelper.class, null, "instance", null);
        // Registered under the contacts authority before the launcher starts, so the handler's
        // contact queries land on Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // an installed app, QQ, on the launcher's list
        install("com.tencent.mobileqq", "QQ");
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Read straight after setup, so the last EventManager created is the one made while the
        // launcher started.
        recognizer = EventManagerFactory.getLastCreated();
    }

    /**
     * Registers a package with a label and one main activity answering MAIN in the LAUNCHER
     * category, so a query for launchable apps lists it. It returns that component for comparison
     * with started intents. It sends no broadcast, so a launcher that is already running does not
     * hear of the package.
     */
    private ComponentName install(String packageName, String label) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new android.content.pm.ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        app.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(app);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launchable = new IntentFilter(Intent.ACTION_MAIN);
        launchable.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launchable);
        return main;
    }

    /**
     * Unity asks 2005; the recognizer hears rawText, gives the NLU result (a "results" entry, or
     * none) and finishes with finishParams (no events at all when null). Returns "MsgId MsgBody" of each message sent to Unity.
     */
    private List<String> speak(String rawText, String result, String finishParams) throws Exception {
        // Only messages recorded after this count belong to this call.
        int before = UnityPlayer.getSentMessages().size();
        UnityManager.receiveMessage("{\"MsgId\":2005,\"MsgBody\":\"\"}");
        if (rawText != null) {
            // rawText fills both raw_text and parsed_text, and result is placed inside the results
            // array as written, so "" gives an empty array and the launcher must work from the
            // text alone.
            byte[] nlu = ("{\"merged_res\":{\"semantic_form\":{\"raw_text\":\"" + rawText + "\",\"parsed_text\":\""
                    + rawText + "\",\"results\":[" + result + "]}}}").getBytes("UTF-8");
            for (EventListener listener : recognizer.getListeners()) {
                // Delivered as a partial event whose params mark it as an NLU result, with the
                // bytes passed as data over their full length.
                listener.onEvent("asr.partial", "{\"result_type\":\"nlu_result\"}", nlu, 0, nlu.length);
            }
        }
        // With null finishParams the loop runs over an empty list, so no asr.finish event is sent
        // at all.
        for (EventListener listener : finishParams == null ? new ArrayList<EventListener>() : recognizer.getListeners()) {
            listener.onEvent("asr.finish", finishParams, null, 0, 0);
        }
        // Drains the main looper, so any work the events posted there has run before the messages
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> toUnity = new ArrayList<>();
        List<String> sent = UnityPlayer.getSentMessages();
        for (String message : sent.subList(before, sent.size())) {
            // Each recorded message is a prefix, a space and then the JSON, so parsing starts
            // after the first space; optString gives "" when MsgBody is absent.
            JSONObject json = new JSONObject(message.substring(message.indexOf(' ') + 1));
            toUnity.add(json.getInt("MsgId") + " " + json.optString("MsgBody"));
        }
        return toUnity;
    }

    private List<String> speak(String rawText, String result) throws Exception {
        // A finish with error 0 is the ordinary end of a recognition in these tests.
        return speak(rawText, result, "{\"error\":0,\"desc\":\"Speech Recognize success.\"}");
    }

    private Intent nextStarted() {
        // Pops the next activity the launcher started, or null when none is left, so each call
        // consumes one intent.
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void callByNameDialsTheContactsNumber() throws Exception {
        List<String> toUnity = speak("打电话给张三",
                "{\"domain\":\"telephone\",\"intent\":\"call\",\"score\":0.9,\"object\":{\"name\":\"张三\"}}");
        // The first command the recognizer received must be asr.start with exactly these
        // parameters; the comparison is by string, so key order counts too.
        assertEquals("asr.start {\"accept-audio-volume\":false,\"vad\":\"dnn\",\"decoder\":0,\"nlu\":\"enable\","
                + "\"vad.endpoint-timeout\":800,\"prop\":10016,\"pid\":15361}", recognizer.getSent().get(0));
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000000", call.getDataString());
        // The cursor from the handler's lookup, the last one handed out, must have been closed.
        assertTrue(Contacts.given.get(Contacts.given.size() - 1).isClosed());
        // the number found stays the handler's own: the NLU result keeps the name alone
        assertEquals("[2006 {\"number\":\"\",\"name\":\"张三\",\"status\":\"success\",\"resultInfo\":\"打电话给张三\","
                + "\"intent\":\"call\",\"domain\":\"telephone\"}, 1402 {\"dailyType\":\"Voice_Phone\"}]", toUnity.toString());
    }

    @Test
    public void settingsByVoiceChangeWifiBrightnessAndVolume() throws Exception {
        // Wi-Fi starts on, so turning it off is an observable change.
        SettingUtils.setWifiEnabled(launcher, true);
        assertEquals("[2006 {\"settingtype\":\"wifi_off\",\"status\":\"success\",\"resultInfo\":\"关闭无线\",\"intent\":\"set\","
                        + "\"domain\":\"setting\"}]",
                speak("关闭无线", "{\"domain\":\"setting\",\"intent\":\"set\",\"object\":{\"settingtype\":\"wifi_off\"}}").toString());
        assertEquals(false, SettingUtils.isWifiEnabled(launcher));

        Settings.System.putInt(launcher.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        assertEquals("[2006 {\"option\":0,\"status\":\"success\",\"resultInfo\":\"调亮一点\",\"intent\":\"light_up\",\"domain\":\"instruction\"},"
                        + " 1402 {\"dailyType\":\"Voice_ScreenLight\"}]",
                speak("调亮一点", "{\"domain\":\"instruction\",\"intent\":\"light_up\",\"object\":{}}").toString());
        // One light_up raises brightness from 100 to 150, a step of 50.
        assertEquals(150, SettingUtils.getScreenBrightness(launcher));

        // a device with ten volume steps
        shadowOf((AudioManager) launcher.getSystemService(Context.AUDIO_SERVICE)).setStreamMaxVolume(10);
        // With a maximum of 10, one volume_up moves the volume from 7 to 8.
        SettingUtils.setStreamVolume(launcher, 7);
        assertTrue(speak("大声点", "{\"domain\":\"instruction\",\"intent\":\"volume_up\",\"object\":{}}")
                .contains("1402 {\"dailyType\":\"Voice_Volume\"}"));
        assertEquals(8, SettingUtils.getStreamVolume(launcher));
    }

    @Test
    public void localCommandsOpenTheirScreenOrCleanMemory() throws Exception {
        // An empty results list still ends in success: the command is matched from its text, and
        // domain comes back as "none".
        assertEquals("[2006 {\"status\":\"success\",\"intent\":\"forum\",\"domain\":\"none\"}]", speak("打开论坛", "").toString());
        assertEquals(new ComponentName(launcher, ForumWebActivity.class), nextStarted().getComponent());

        List<String> toUnity = speak("清理内存", "");
        assertTrue(toUnity.contains("1402 {\"dailyType\":\"Voice_ClearUpMemory\"}"));
        assertTrue(toUnity.contains("2006 {\"status\":\"success\",\"intent\":\"clear\",\"domain\":\"none\"}"));
        // the cleaning thread reports what it freed
        for (int i = 0; i < 100 && !UnityPlayer.getSentMessages().toString().contains("\"MsgId\":2007"); i++) {
            Thread.sleep(50);
        }
        assertTrue(UnityPlayer.getSentMessages().toString().contains("\"MsgId\":2007"));
    }

    @Test
    public void appsByVoiceOpenUninstallAndInstall() throws Exception {
        assertEquals("[2006 {\"appname\":\"QQ\",\"status\":\"success\",\"intent\":\"open\",\"domain\":\"app\"},"
                + " 1402 {\"dailyType\":\"Voice_OpenApp\"}]", speak("打开QQ", "").toString());
        // The component install() registered in setup is the one launched.
        assertEquals(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.Main"), nextStarted().getComponent());

        assertTrue(speak("卸载QQ", "").contains("1402 {\"dailyType\":\"Voice_UninstallApp\"}"));
        Intent uninstall = nextStarted();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.tencent.mobileqq", uninstall.getDataString());

        // 微信, on the shipped popular apps list, is not installed
        ComponentName market = new ComponentName("com.market", "com.market.Details");
        ShadowPackageManager pm = shadowOf(launcher.getPackageManager());
        pm.addActivityIfNotPresent(market);
        IntentFilter details = new IntentFilter(Intent.ACTION_VIEW);
        details.addCategory(Intent.CATEGORY_DEFAULT);
        details.addDataScheme("market");
        pm.addIntentFilterForActivity(market, details);
        assertTrue(speak("安装微信", "").contains("1402 {\"dailyType\":\"Voice_InstallApp\"}"));
        Intent install = nextStarted();
        // The install intent is aimed at the resolved market's package and carries the details URI
        // for the spoken app's package.
        assertEquals("com.market", install.getPackage());
        assertEquals("market://details?id=com.tencent.mm", install.getDataString());

        // installed, though not yet on the launcher's list: found through the popular apps
        ComponentName wechat = install("com.tencent.mm", "微信");
        assertTrue(speak("打开微信", "").contains("1402 {\"dailyType\":\"Voice_OpenApp\"}"));
        assertEquals(wechat, nextStarted().getComponent());
        assertTrue(speak("卸载微信", "").contains("1402 {\"dailyType\":\"Voice_UninstallApp\"}"));
        assertEquals("package:com.tencent.mm", nextStarted().getDataString());
    }

    @Test
    public void appInstalledAfterTheStartOpensByVoice() throws Exception {
        ComponentName weibo = install("com.sina.weibo", "微博");
        // PACKAGE_ADDED tells the running launcher about the new package, and idling delivers the
        // broadcast before the command is spoken.
        launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.sina.weibo")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(speak("打开微博", "").contains("2006 {\"appname\":\"微博\",\"status\":\"success\",\"intent\":\"open\",\"domain\":\"app\"}"));
        assertEquals(weibo, nextStarted().getComponent());
    }

    @Test
    public void microphoneThatRecordsNothingEndsTheSession() throws Exception {
        // Every read returns zero samples, so the microphone records nothing.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offset, int size, boolean isBlocking) {
                return 0;
            }
        });
        try {
            // The checker returns -2 for this silent microphone.
            assertEquals(-2, MicrophoneChecker.checkMicrophone());
            // With no recognizer events at all, Unity still gets exactly one 2006, with status
            // fail and an empty resultInfo.
            assertEquals("[2006 {\"status\":\"fail\",\"resultInfo\":\"\"}]", speak(null, null, null).toString());
            // The recognizer was never started: no asr.start or other command reached it.
            assertTrue(recognizer.getSent().isEmpty());
        } finally {
            // Clearing the source in finally keeps the silent microphone out of later tests, even
            // when an assertion fails.
            ShadowAudioRecord.clearSource();
        }
    }

    /**
     * Each failure yields a single 2006 with its own status: noinput for recognizer error 7,
     * carrying its desc; fail for a name the contacts lack; uninstalled for an app that is neither
     * installed nor listed; and nomarket because this test registers no market activity.
     */
    @Test
    public void failuresTellUnityWhy() throws Exception {
        // no input: the recognizer finishes with error 7
        assertEquals("[2006 {\"status\":\"noinput\",\"resultInfo\":\"No recognition result match.\"}]",
                speak(null, null, "{\"error\":7,\"desc\":\"No recognition result match.\"}").toString());
        // unknown contact: no number, no call
        assertEquals("[2006 {\"number\":\"\",\"name\":\"李四\",\"status\":\"fail\",\"resultInfo\":\"打电话给李四\",\"intent\":\"call\","
                        + "\"domain\":\"telephone\"}]",
                speak("打电话给李四", "{\"domain\":\"telephone\",\"intent\":\"call\",\"object\":{\"name\":\"李四\"}}").toString());
        // No call is dialed for the unknown contact.
        assertNull(nextStarted());
        // app not installed
        assertEquals("[2006 {\"appname\":\"微信\",\"status\":\"uninstalled\",\"resultInfo\":\"打开微信\",\"intent\":\"open\","
                + "\"domain\":\"app\"}]", speak("打开微信", "").toString());
        // no app market to install from
        assertEquals("[2006 {\"appname\":\"微信\",\"status\":\"nomarket\",\"resultInfo\":\"安装微信\",\"intent\":\"install\","
                + "\"domain\":\"app\"}]", speak("安装微信", "").toString());
        // Neither the open nor the install started an activity.
        assertNull(nextStarted());
    }
}
