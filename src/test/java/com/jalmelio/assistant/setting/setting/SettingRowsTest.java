package com.jalmelio.assistant.setting.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.jalmelio.Statics;
import com.jalmelio.assistant.LauncherActivity;
import com.jalmelio.assistant.R;
import com.jalmelio.assistant.setting.resolver.home.DefaultHomeSetting;
import com.jalmelio.assistant.setting.resolver.home.prefs.HomeGuidePrefs;
import com.jalmelio.assistant.setting.resolver.home.view.HomeGuideDialog;
import com.jalmelio.assistant.setting.setting.prefs.UpdatePreferences;
import com.jalmelio.assistant.setting.setting.update.dialog.UpdateDialogActivity;
import com.jalmelio.share.pojo.SharePOJO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.backend.BackendStandIn;
import stub.backend.FeedbackRoute;
import stub.backend.UpdateRoute;

@RunWith(RobolectricTestRunner.class)
public class SettingRowsTest {

    /**
     * Body served as the release's apk; its 13 bytes are what the finished download must contain,
     * and cutting it short breaks that.
     */
    private static final byte[] APK = "the 1.1.0 apk".getBytes();
    /**
     * One application shared with the activities under test, so preferences written here are the
     * ones the code under test reads.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendStandIn.start();
        // the singleton keeps the first test's resolver facts
        Statics.set(DefaultHomeSetting.class, null, "instance", null);
    }

    /**
     * Runs after every test, pass or fail, so a cached release or a set guide flag cannot leak
     * into the next test's launcher start.
     */
    @After
    public void putBackSettings() {
        UpdatePreferences.setUpdateInfo(app, "");
        HomeGuidePrefs.setResolverShowWindow(app, false);
        HomeGuidePrefs.setResolverWithOpenHomeKey(app, false);
    }

    private void release(int versionCode, String type) {
        UpdateRoute.Release release = new UpdateRoute.Release();
        release.versionCode = versionCode;
        release.versionName = "1.1.0";
        release.type = type;
        release.file = "air-1.1.0.apk";
        release.apk = APK;
        backend.store.put(UpdateRoute.RELEASE + app.getPackageName(), release);
    }

    /**
     * Runs every task already queued on the paused main looper; without it, posted callbacks and
     * broadcasts never arrive.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 200 times, 50 ms apart (about 10 s), draining the main looper before each try,
     * and returns the first non-null result. A Boolean false is non-null and would return at once,
     * so this helper only fits callables that give null while still waiting.
     */
    private static <T> T waitFor(Callable<T> what) throws Exception {
        for (int i = 0; i < 200; i++) {
            idle();
            T result = what.call();
            if (result != null) {
                return result;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    private static Activity openSettings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Clicks the row, then drains the looper so work the click posted has run before the caller
     * asserts.
     */
    private static void tap(Activity settings, int row) {
        settings.findViewById(row).performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static UpdateDialogActivity openDialog(Intent intent) {
        return Robolectric.buildActivity(UpdateDialogActivity.class, intent).setup().get();
    }

    /** Plays the download service: fetches the request's url, writes what came (or its first half). */
    private void download(boolean cutShort) throws Exception {
        // Takes the newest queued request, with ids counted from zero, so it finds the one the
        // dialog just made only if nothing else has been queued since.
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        long id = manager.getRequestCount() - 1;
        ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(id));
        byte[] content;
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            content = in.readAllBytes();
        }
        try (FileOutputStream out = new FileOutputStream(request.getDestination().getPath())) {
            // With cutShort the file gets half the bytes, for example 6 of the 13-byte apk, which
            // cannot match the release's checksum.
            out.write(content, 0, cutShort ? content.length / 2 : content.length);
        }
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Marking the request successful before the broadcast matters, because the receiver can
        // look up the status by this id.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
    }

    @Test
    public void updateRowDownloadsTheNewVersionAndOffersItsInstall() throws Exception {
        // Version code 2 is newer than the installed build, so the check must start the update
        // dialog rather than report the latest version.
        release(2, "normal");
        final Activity settings = openSettings();
        tap(settings, R.id.as_setting_item_update);
        Intent started = waitFor(() -> shadowOf(settings).getNextStartedActivity());
        assertEquals(UpdateDialogActivity.class.getName(), started.getComponent().getClassName());
        // The check caches the release as JSON in the update preferences; the forced-update test
        // relies on this cache.
        assertTrue(UpdatePreferences.getUpdateInfo(app).contains("\"version_code\":2"));
        assertTrue(UpdatePreferences.getUpdateInfo(app).contains("\"url\":\"https://soft.vendor.example/download/"));

        ActivityController<UpdateDialogActivity> controller = Robolectric.buildActivity(UpdateDialogActivity.class, started).setup();
        UpdateDialogActivity dialog = controller.get();
        assertEquals("发现新版本(1.1.0)", text(dialog, R.id.tv_update_message));
        assertEquals("升级", text(dialog, R.id.tv_update_button));
        dialog.findViewById(R.id.tv_update_button).performClick();
        // The click queues the download at once and shows 0 percent before any byte has arrived.
        assertEquals("下载中(0%)", text(dialog, R.id.tv_update_button));

        // leaving and coming back while the service has written part of the file keeps the download
        File apk = new File(app.getExternalFilesDir("update"), "air-1.1.0.apk");
        // Four bytes written as if the service were part-way through; resuming must not treat the
        // partial file as finished or delete it.
        try (FileOutputStream part = new FileOutputStream(apk)) {
            part.write(APK, 0, 4);
        }
        controller.pause().resume();
        assertEquals("下载中(0%)", text(dialog, R.id.tv_update_button));
        assertTrue(apk.exists());

        download(false);
        assertEquals("安装", text(dialog, R.id.tv_update_button));
        // a change the download service reports after the end starts no polling
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        idle();
        // After completion the install intent points at the file through the app's file provider,
        // under the update path.
        Intent install = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.jalmelio.assistant.fileprovider/update/air-1.1.0.apk", install.getData().toString());
    }

    @Test
    public void sameVersionAnswers304AndShowsItsMessage() throws Exception {
        // Same version code as installed, so the backend answers 304 and only a toast follows.
        release(1, "normal");
        final Activity settings = openSettings();
        tap(settings, R.id.as_setting_item_update);
        assertEquals("已经是最新版本", waitFor(() -> ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void apkNotMatchingItsMd5IsDeletedAndOfferedAgain() throws Exception {
        release(2, "normal");
        final Activity settings = openSettings();
        tap(settings, R.id.as_setting_item_update);
        UpdateDialogActivity dialog = openDialog(waitFor(() -> shadowOf(settings).getNextStartedActivity()));
        dialog.findViewById(R.id.tv_update_button).performClick();

        // The half-written file fails the checksum check, so it is removed and the button returns
        // to its upgrade label.
        download(true);
        assertEquals("升级", text(dialog, R.id.tv_update_button));
        assertFalse(new File(app.getExternalFilesDir("update"), "air-1.1.0.apk").exists());
        assertNull(shadowOf(dialog).getNextStartedActivity());
    }

    @Test
    public void forcedUpdateFoundAtTheStartCannotBeDismissed() throws Exception {
        // a manual check caches the release; the next start checks silently from that cache
        release(2, "force");
        final Activity settings = openSettings();
        tap(settings, R.id.as_setting_item_update);
        // Waiting for the dialog's start ensures the check has already written the cached release
        // before the launcher opens.
        waitFor(() -> shadowOf(settings).getNextStartedActivity());

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        // The launcher's silent check finds the force type in the cache and marks the dialog
        // forced, which is why back must not finish it.
        assertTrue(started.getBooleanExtra("force", false));
        UpdateDialogActivity dialog = openDialog(started);
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());
    }

    /**
     * Fills both fields, submits, and waits for the first toast, which marks the end of the
     * submission either way.
     */
    private Activity openFeedback(String content) throws Exception {
        Activity settings = openSettings();
        tap(settings, R.id.as_setting_item_feedback);
        final Activity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ((EditText) feedback.findViewById(R.id.as_feedback_content_et)).setText(content);
        ((EditText) feedback.findViewById(R.id.as_feedback_contact_et)).setText("qq 12345");
        feedback.findViewById(R.id.as_feedback_submit_btn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast());
        return feedback;
    }

    @Test
    public void feedbackRowPostsTheFeedbackAndCloses() throws Exception {
        Activity feedback = openFeedback("角色会说话吗？");
        assertEquals("反馈成功，谢谢您的建议！", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        @SuppressWarnings("unchecked")
        Map<String, String> post = ((List<Map<String, String>>) backend.store.get(FeedbackRoute.POSTS)).get(0);
        assertEquals("角色会说话吗？", post.get("content"));
        assertEquals("qq 12345", post.get("contact"));
        assertEquals("1.0.0.1", post.get("cmversion"));
        assertEquals("https", post.get("scheme"));
    }

    @Test
    public void refusedFeedbackKeepsTheFormOpen() throws Exception {
        // Empty content makes the backend refuse, and the form must stay open with submit enabled
        // again for a retry.
        Activity feedback = openFeedback("");
        assertEquals("反馈失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertTrue(feedback.findViewById(R.id.as_feedback_submit_btn).isEnabled());
    }

    @Test
    public void shareRowOpensTheShareScreenWithTheAppsPage() {
        Activity settings = openSettings();
        tap(settings, R.id.as_setting_item_share);
        ShadowActivity.IntentForResult sent = shadowOf(settings).getNextStartedActivityForResult();
        // The row starts the share screen for a result, with this request code and the settings
        // menu as source.
        assertEquals(101, sent.requestCode);
        assertEquals(ShareActivity.class.getName(), sent.intent.getComponent().getClassName());
        assertEquals("setting_menu", sent.intent.getStringExtra("from"));
        SharePOJO pojo = sent.intent.getParcelableExtra("SHAREPOJO");
        assertEquals("https://share.example/activity/airshare.html?type=air", pojo.getTargetUrl());
    }

    /** Another launcher, set as the default home when preferred is true. */
    private ComponentName otherHome(boolean preferred) {
        // Registers a second home activity with the MAIN, HOME and DEFAULT filter, so resolving
        // home is ambiguous and the chooser shows. With preferred set, that launcher is also saved
        // as the default home.
        ComponentName other = new ComponentName("com.other.launcher", "com.other.launcher.Home");
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(other);
        packages.addIntentFilterForActivity(other, home);
        packages.setShouldShowActivityChooser(true);
        if (preferred) {
            app.getPackageManager().addPreferredActivity(home, IntentFilter.MATCH_CATEGORY_EMPTY, null, other);
        }
        return other;
    }

    private void assertChooserWithGuide(Activity from) {
        // The home chooser must be the next started activity, and the guide shows as a custom-view
        // toast whose first step text is checked.
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals("com.android.internal.app.ResolverActivity", chooser.getComponent().getClassName());
        TextView step = ShadowToast.getLatestToast().getView().findViewById(R.id.as_resolver_guide_step_first_tv);
        assertEquals(app.getString(R.string.as_resolver_guide_step_first), step.getText().toString());
    }

    @Test
    public void homeRowLeadsFromTheOtherLaunchersDetailsToTheChooserWhoseGuideClosesBackHome() {
        ComponentName other = otherHome(true);
        Activity settings = openSettings();
        tap(settings, R.id.as_setting_item_home);
        ShadowActivity.IntentForResult details = shadowOf(settings).getNextStartedActivityForResult();
        // Because another launcher is the default, the row opens that launcher's app details for a
        // result so the user can clear its default there.
        assertEquals(200, details.requestCode);
        assertEquals("package:com.other.launcher", details.intent.getDataString());

        // the user clears the other launcher's default there and comes back
        app.getPackageManager().clearPackagePreferredActivities(other.getPackageName());
        // Coming back with any result makes the row check again; with the default cleared it opens
        // the chooser and sets the show-window flag.
        shadowOf(settings).receiveResult(details.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertChooserWithGuide(settings);
        assertTrue(HomeGuidePrefs.getResolverShowWindow(app));

        // this app chosen, the launcher comes to the front
        Robolectric.buildActivity(LauncherActivity.class).setup();
        idle();
        assertFalse(HomeGuidePrefs.getResolverShowWindow(app));
        // the guide's next tick ends it, and its close receiver goes with it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(receiver.getIntentFilter().hasAction("com.jalmelio.action.MY_RESOLVER"));
        }
    }

    @Test
    public void homeRowOfTheDefaultHomeSaysSoAndDoesNothing() {
        // Without another home registered, this app counts as the default, so the row reports it
        // is set and a tap starts nothing.
        Activity settings = openSettings();
        assertEquals("已设置", ((TextView) settings.findViewById(R.id.as_setting_item_home).findViewById(R.id.itemNotify)).getText().toString());
        tap(settings, R.id.as_setting_item_home);
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void homeKeyModeRowLocksAndUnlocksTheHomeKey() {
        // With this system property overridden, the row switches to its home-key lock mode, and
        // each tap flips the stored flag instead of starting anything.
        ShadowSystemProperties.override("ro.build.version.opporom", "V3.0");
        Activity settings = openSettings();
        assertEquals("锁定HOME键", ((TextView) settings.findViewById(R.id.as_setting_item_home).findViewById(R.id.itemTitle)).getText().toString());
        tap(settings, R.id.as_setting_item_home);
        assertTrue(HomeGuidePrefs.getResolverWithOpenHomeKey(app));
        tap(settings, R.id.as_setting_item_home);
        assertFalse(HomeGuidePrefs.getResolverWithOpenHomeKey(app));
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void homeGuideDialogLeadsToTheSettingsOrTheChooser() {
        otherHome(false);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Both branches run against one launcher; each click must dismiss the dialog and start
        // either the settings screen or the chooser with its guide.
        for (boolean toSettings : Arrays.asList(true, false)) {
            new HomeGuideDialog(launcher).showGuideDialog(toSettings);
            ShadowDialog.getLatestDialog().findViewById(R.id.as_setting_home_btn).performClick();
            idle();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            if (toSettings) {
                assertEquals(SettingActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
            } else {
                assertChooserWithGuide(launcher);
            }
        }
    }
}
