/*
 * Drives the profile screens, the timed role-data sync, the wardrobe and the forum page under
 * Robolectric, against a backend object whose store map the tests seed beforehand and read back
 * afterwards. Most tests call login(), which writes the account into that store and the auth info
 * into AuthManager, then broadcasts the login. Messages sent to Unity are checked by taking the
 * size of UnityPlayer's sent list before an action and slicing the list after it in sentToUnity.
 * Unity's answers are injected with UnityManager.receiveMessage, built by unityReply. setUp resets
 * the singletons and launches LauncherActivity; tearDown logs out and clears cached statics, so
 * each test starts signed out.
 */
package com.jalmelio.assistant.setting.profile.mine;

import static com.jalmelio.Statics.set;
import static com.jalmelio.Statics.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalmelio.assistant.LauncherActivity;
import com.jalmelio.assistant.R;
import com.jalmelio.assistant.setting.level.LevelOpenManager;
import com.jalmelio.assistant.setting.profile.fashion.ProfileFashionActivity;
import com.jalmelio.assistant.setting.profile.fashion.storage.CharacterFileUtils;
import com.jalmelio.assistant.setting.profile.fashion.storage.FashionPreferences;
import com.jalmelio.assistant.setting.profile.forum.ForumWebActivity;
import com.jalmelio.assistant.setting.profile.forum.jsbridge.ForumJsBridge;
import com.jalmelio.assistant.setting.profile.mine.activity.MineReNameActivity;
import com.jalmelio.assistant.setting.profile.mine.activity.MineRelationActivity;
import com.jalmelio.assistant.setting.profile.mine.activity.MineRoleActivity;
import com.jalmelio.assistant.setting.profile.mine.activity.MineUserActivity;
import com.jalmelio.assistant.setting.profile.mine.prefs.ProfilePrefs;
import com.jalmelio.assistant.setting.service.TimingService;
import com.jalmelio.assistant.setting.setting.SettingActivity;
import com.jalmelio.assistant.setting.setting.ShareActivity;
import com.jalmelio.assistant.unity.UnityManager;
import com.jalmelio.assistant.unity.pojo.ClothingPOJO;
import com.jalmelio.mxauth.LoginHelper;
import com.jalmelio.mxauth.entity.UserAuthInfo;
import com.jalmelio.mxauth.srv.AuthManager;
import com.jalmelio.mxauth.srv.MxAuthStateReceiver;
import com.jalmelio.mxauth.ui.activities.LoginActivity;
import com.jalmelio.mxutilslib.MXNetStatusUtils;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import sean.unity.helper.Unity3dHelper;
import stub.backend.AccountRoute;
import stub.backend.BackendStandIn;
import stub.backend.UserRoute;

/**
 * The mine screens, the role-data sync, the wardrobe and the forum. JniKeyUtils' native library
 * loads into one sandbox only: every test that signs stays in this class.
 */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

    /**
     * The one user id of every test: it goes into the account, the auth info and every store key
     * of the form "<kind>:20001" that saved() reads.
     */
    private static final int UID = 20001;
    /**
     * The Robolectric application, passed to every helper that needs a Context.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started again in each setUp. Its store is keyed by strings such as "roledata:20001",
     * "account:qq:mine", "resource:<name>" and "file:<path>", and values may be strings, byte
     * arrays or futures.
     */
    private BackendStandIn backend;
    /**
     * Set anew by each login(), so a second login within one test has a different token than the
     * first; assertions compare against the latest one.
     */
    private String token;

    /**
     * The order matters: the backend and stored role data are reset, and AuthManager and
     * LevelOpenManager are reset, before the launcher starts.
     */
    @Before
    public void setUp() throws Exception {
        // A fresh backend for each test, whose store the test then fills.
        backend = BackendStandIn.start();
        // Without this, a login would fetch role data uploaded by an earlier test;
        // forgedRoleDataIsRefused puts its own entries back after setUp has run.
        backend.store.remove("roledata:" + UID);
        backend.store.remove("roledata.sign:" + UID);
        set(AuthManager.class, AuthManager.getInstance(), "initialized", false);
        AuthManager.getInstance(app);
        set(LevelOpenManager.class, null, "instance", null);
        // the program: the launcher holds the Unity player, without which Unity's replies are dropped
        Robolectric.buildActivity(LauncherActivity.class).setup();
    }

    /**
     * Undoes the state one test leaves in statics and preferences.
     */
    @After
    public void tearDown() throws Exception {
        // Leaves every test signed out; relationOpensAndClosesHeaderFollowsTheAccount expects the
        // login prompt before it logs in.
        LoginHelper.logout(app);
        set(ProfilePrefs.class, null, "prefs", null);
        set(MXNetStatusUtils.class, null, "connectivityManager", null);
        // The wardrobe test ends with this flag set to true; it is reset here.
        FashionPreferences.setNeedRefreshFashionData(app, false);
    }

    /** A QQ login of this test: the account as the backend keeps it, and the app's login broadcast. */
    private void login() {
        // nanoTime makes each token distinct, e.g. "t-83214567", which lets the forum test tell
        // the login's token apart.
        token = "t-" + System.nanoTime();
        // The account is stored under "account:qq:mine" so the backend can answer for this user.
        AccountRoute.Account account = new AccountRoute.Account();
        account.uid = UID;
        account.token = token;
        account.loginType = "qq";
        account.nickname = "小艾";
        backend.store.put("account:qq:mine", account);
        // Built by concatenation: with UID 20001 it reads
        // {"token":"t-…","loginType":"qq","user":{"uid":20001,"nickname":"小艾","lvid":3}}. The lvid
        // of 3 is what the settings header later shows as "Lv.3".
        UserAuthInfo info = UserAuthInfo.fromJson("{\"token\":\"" + token
                + "\",\"loginType\":\"qq\",\"user\":{\"uid\":" + UID + ",\"nickname\":\"小艾\",\"lvid\":3}}");
        // Saved before the broadcast, so a receiver that reads AuthManager already finds the user.
        AuthManager.getInstance(app).saveAuthInfo(info);
        // true marks a login; logging in again sends another broadcast.
        MxAuthStateReceiver.sendStateBroadcast(app, true, info);
        // Runs the queued broadcast and anything it posts before login() returns, so a screen that
        // is already open shows the new account at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Unity's level list: which functions are open. */
    private static void openFunctions(String ordinals) {
        // MsgBody is itself a JSON string, hence the doubled escapes: openFunctions("10") sends
        // {"MsgId":1500,"MsgBody":"{\"mList\":[10]}"}. The avatar test opens 10 and the rename
        // test opens 9.
        UnityManager.receiveMessage("{\"MsgId\":1500,\"MsgBody\":\"{\\\"mList\\\":[" + ordinals + "]}\"}");
    }

    /**
     * Idles the main looper first, so sends posted by the action are counted. It returns only the
     * messages at index before and after, e.g. before = 4 with 6 sent yields the last two.
     */
    private static List<String> sentToUnity(int before) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> all = UnityPlayer.getSentMessages();
        // Copied, so the result does not change when more messages are sent later.
        return new ArrayList<>(all.subList(before, all.size()));
    }

    /**
     * Gson turns the body into a quoted, escaped JSON string: unityReply(1100, "{\"level\":5}")
     * gives {"MsgId":1100,"MsgBody":"{\"level\":5}"}, the same nesting openFunctions writes by
     * hand.
     */
    private static String unityReply(int id, String body) {
        return "{\"MsgId\":" + id + ",\"MsgBody\":" + new com.google.gson.Gson().toJson(body) + "}";
    }

    /**
     * What the app uploaded under "<what>:20001", or null until the upload arrives; the cast
     * expects a String value.
     */
    private String saved(String what) {
        return (String) backend.store.get(what + ":" + UID);
    }

    @Test
    public void userInfoIsEditedSavedAndSyncedOnLeaving() throws Exception {
        login();
        // A null intent builds the activity without extras; the holder runs it up to resumed.
        ActivityControllerHolder user = new ActivityControllerHolder(MineUserActivity.class, null);
        MineUserActivity activity = (MineUserActivity) user.activity;
        // The uid row shows UID in decimal, so it reads "20001".
        assertEquals(String.valueOf(UID), ((TextView) activity.findViewById(R.id.as_profile_card_mine_user_uid_text)).getText().toString());

        activity.findViewById(R.id.as_profile_card_mine_user_sex_layout).performClick();
        AlertDialog sex = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the sex list; the checks below expect "女" on screen and "sex":1 in the
        // uploaded identity.
        shadowOf(sex).clickOnItem(1);
        // no interests confirmed; then a tick that is cancelled is not shown the next time
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            activity.findViewById(R.id.as_profile_card_mine_user_taste_layout).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            if (button == DialogInterface.BUTTON_NEGATIVE) {
                shadowOf(dialog.getListView()).performItemClick(0);
            }
            dialog.getButton(button).performClick();
            // Lets the dialog's button handler and dismissal run before the next dialog is opened.
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.findViewById(R.id.as_profile_card_mine_user_taste_layout).performClick();
        AlertDialog interest = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 0 unticked shows the cancelled tick from the loop was thrown away, not kept.
        assertFalse(interest.getListView().isItemChecked(0));
        // Ticking item 6 and confirming stores the single interest "游戏".
        shadowOf(interest.getListView()).performItemClick(6);
        interest.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("游戏", ProfilePrefs.getUserInterest(app));
        assertEquals("女", ((TextView) activity.findViewById(R.id.as_profile_card_mine_user_sex_textview)).getText().toString());

        // Nothing is uploaded while the screen is open; pausing and stopping it is what sends the
        // identity, and waitFor then waits for it to reach the store.
        user.controller.pause().stop();
        waitFor(() -> saved("identity") != null);
        // The stored JSON is the failure message, so a mismatch shows what was actually sent.
        assertTrue(saved("identity"), saved("identity").contains("\"sex\":1") && saved("identity").contains("\"interest\":\"游戏\""));
    }

    @Test
    public void avatarIsPickedCroppedUploadedAndShown() throws Exception {
        login();
        // Without this the avatar row shows the not-yet-open dialog instead of the picker.
        openFunctions("10");
        MineUserActivity activity = (MineUserActivity) new ActivityControllerHolder(MineUserActivity.class, null).activity;
        activity.findViewById(R.id.as_profile_card_mine_user_avatar_layout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Returning a content Uri from the picker makes the screen ask for a crop next.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // aspectX 1 is read with a default of 0, so a crop intent lacking the extra fails here.
        assertEquals(1, crop.intent.getIntExtra("aspectX", 0));
        // The crop result carries the image as the "data" extra, here 8×8 pixels.
        Bitmap cropped = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        // The upload and the auth update run off the main thread, so the avatar field is polled
        // until it is set.
        waitFor(() -> !android.text.TextUtils.isEmpty(LoginHelper.getAuthInfo(app).getUser().avatar));
        String avatar = LoginHelper.getAuthInfo(app).getUser().avatar;
        // The avatar URL's path holds "/avatar/20001-" followed by a suffix; only the prefix is
        // checked.
        assertTrue(avatar, avatar.contains("/avatar/" + UID + "-"));
        // The uploaded bytes are stored under "file:" plus the URL's path, which proves the upload
        // and not just the URL.
        assertNotNull(backend.store.get("file:" + Uri.parse(avatar).getPath()));
        assertEquals("头像设置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutSavesTheRoleDataThenLogsOut() throws Exception {
        login();
        // Waits until AuthTokenPrefs holds this login's token, so the logout below acts on a fully
        // finished login.
        waitFor(() -> token.equals(com.jalmelio.assistant.setting.profile.mine.sync.AuthTokenPrefs.getAuthToken(app)));
        MineUserActivity activity = (MineUserActivity) new ActivityControllerHolder(MineUserActivity.class, null).activity;
        // Messages sent before the logout click are left out of sentToUnity below.
        int before = UnityPlayer.getSentMessages().size();
        activity.findViewById(R.id.as_profile_card_mine_user_logout_textview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The account is logged out and the screen closes at once, before Unity has answered.
        assertFalse(LoginHelper.isLogin(app));
        assertTrue(activity.isFinishing());
        // The logout first asks Unity with message 1100; the role data is saved only after the
        // reply.
        assertTrue(sentToUnity(before).toString().contains("\"MsgId\":1100"));

        // Unity's reply: the body is uploaded as the role data, unchanged.
        UnityManager.receiveMessage(unityReply(1100, "{\"level\":5}"));
        // After the upload, a message containing "logout" goes to Unity; the stored role data
        // equals the reply body exactly.
        waitFor(() -> sentToUnity(before).toString().contains("logout"));
        assertEquals("{\"level\":5}", saved("roledata"));
    }

    @Test
    public void roleNameIsRenamedSentToUnityAndSynced() throws Exception {
        login();
        // Opens function 9, which the role screen's name row needs here.
        openFunctions("9");
        MineRoleActivity role = (MineRoleActivity) new ActivityControllerHolder(MineRoleActivity.class, null).activity;
        role.findViewById(R.id.as_profile_card_mine_role_name_layout).performClick();
        // The rename screen is started for a result, and its intent is reused to build that
        // screen.
        ShadowActivity.IntentForResult rename = shadowOf(role).getNextStartedActivityForResult();
        MineReNameActivity dialog = (MineReNameActivity) new ActivityControllerHolder(MineReNameActivity.class, rename.intent).activity;
        EditText name = dialog.findViewById(R.id.as_profile_card_mine_rename_edittext);
        // Six characters at the 12-unit limit, so each counts two units.
        name.setText("小艾一号艾米");
        // at the 12-unit limit, a typed character replaces the selected one
        name.getText().replace(2, 3, "二");
        dialog.findViewById(R.id.as_profile_card_mine_rename_ok_text).performClick();
        // The OK button closes the rename screen; the name reaches the role screen only through
        // its result.
        assertTrue(dialog.isFinishing());

        int before = UnityPlayer.getSentMessages().size();
        // On RESULT_OK the role screen sends 1407 with MsgBack true and the new roleName, then
        // uploads it as dummyName in the identity.
        shadowOf(role).receiveResult(rename.intent, Activity.RESULT_OK, new Intent());
        assertTrue(sentToUnity(before).toString().contains("{\"MsgId\":1407,\"MsgBack\":true,\"MsgBody\":\"{\\\"roleName\\\":\\\"小艾二号艾米\\\"}\"}"));
        waitFor(() -> saved("identity") != null && saved("identity").contains("\"dummyName\":\"小艾二号艾米\""));
    }

    @Test
    public void relationOpensAndClosesHeaderFollowsTheAccount() throws Exception {
        // Runs without a login: the relation screen opens and its close button finishes it.
        MineRelationActivity relation = (MineRelationActivity) new ActivityControllerHolder(MineRelationActivity.class, null).activity;
        relation.findViewById(R.id.as_profile_mine_relation_close_btn).performClick();
        assertTrue(relation.isFinishing());

        SettingActivity settings = (SettingActivity) new ActivityControllerHolder(SettingActivity.class, null).activity;
        TextView name = (TextView) settings.findViewById(R.id.headerUsername);
        // Signed out, the header shows the login prompt, and a tap starts LoginActivity.
        assertEquals("点击登录", name.getText().toString());
        name.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // The login comes after the settings screen is built; the header follows from the
        // broadcast alone, without recreating the screen.
        login();
        assertEquals("小艾", name.getText().toString());
        // Taken from the lvid of 3 that login() puts in the user.
        assertEquals("Lv.3", ((TextView) settings.findViewById(R.id.headerUserLevel)).getText().toString());
        settings.findViewById(R.id.headerUserLogout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LoginHelper.isLogin(app));
        assertEquals("点击登录", name.getText().toString());
        // After logout the header shows the prompt again and hides the logout button.
        assertEquals(android.view.View.GONE, settings.findViewById(R.id.headerUserLogout).getVisibility());
    }

    @Test
    public void roleDataIsSavedEveryFiveMinutesAndHandedToUnityAfterALogin() throws Exception {
        // the start scheduled the sync
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm was scheduled by LauncherActivity in setUp; its interval is 300000 ms, which
        // is five minutes.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(5 * 60 * 1000, alarm.interval);
        // The alarm's saved intent is replayed below, as the alarm would deliver it.
        Intent sync = shadowOf(alarm.operation).getSavedIntent();
        login();
        set(TimingService.class, null, "startTime", 0L);
        int before = UnityPlayer.getSentMessages().size();
        // handleIntent runs the service's work on the test thread, which sends 1100 to Unity.
        Robolectric.buildIntentService(TimingService.class, sync).handleIntent();
        assertTrue(sentToUnity(before).toString().contains("\"MsgId\":1100"));
        UnityManager.receiveMessage(unityReply(1100, "{\"level\":6}"));
        // The reply body is uploaded as the role data; waitFor polls until the store holds it.
        waitFor(() -> "{\"level\":6}".equals(saved("roledata")));

        // a later login fetches it, checks its sign and hands it to Unity
        Unity3dHelper.sRoleDataJsonStr = null;
        // Only messages after the sync count, so "getDataSuccess" must come from the second login.
        int afterSync = UnityPlayer.getSentMessages().size();
        login();
        // The second login fetches the stored data, checks its sign and tells Unity it succeeded.
        waitFor(() -> sentToUnity(afterSync).toString().contains("getDataSuccess"));
        assertEquals("{\"level\":6}", Unity3dHelper.sRoleDataJsonStr);
    }

    @Test
    public void forgedRoleDataIsRefused() throws Exception {
        // The data says level 9 but the sign is made over level 1, so the two don't match; these
        // are written after setUp, which removed the earlier entries.
        backend.store.put("roledata:" + UID, "{\"level\":9}");
        backend.store.put("roledata.sign:" + UID, UserRoute.sign("{\"level\":1}"));
        // Cleared, so the null check below shows the refused data was never handed over.
        Unity3dHelper.sRoleDataJsonStr = null;
        int before = UnityPlayer.getSentMessages().size();
        login();
        // A sign mismatch sends "getDataError" to Unity instead of the data.
        waitFor(() -> sentToUnity(before).toString().contains("getDataError"));
        assertNull(Unity3dHelper.sRoleDataJsonStr);
    }

    @Test
    public void offlineAndClosedFunctionsChangeNothing() throws Exception {
        login();
        // No openFunctions call here, so the avatar function stays closed.
        MineUserActivity activity = (MineUserActivity) new ActivityControllerHolder(MineUserActivity.class, null).activity;
        // the level has not opened the avatar: the not-yet-open dialog, no picker
        activity.findViewById(R.id.as_profile_card_mine_user_avatar_layout).performClick();
        // No picker was started; the dialog shown instead is checked next.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline: the sex row then shows the toast instead of its
        // dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.as_profile_card_mine_user_sex_layout).performClick();
        assertEquals("当前网络不可用，无法修改该信息，请配置网络再改！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds the item through Gson from JSON; ClothingName is Name in upper case, e.g. clothing(2,
     * "dress", false) has "ClothingName":"DRESS" and "IsHas":false. The lower-case name is what
     * the store keys and file names use.
     */
    private static ClothingPOJO clothing(int id, String name, boolean owned) {
        return new com.google.gson.Gson().fromJson("{\"ClothingId\":" + id + ",\"Name\":\"" + name
                + "\",\"ClothingName\":\"" + name.toUpperCase() + "\",\"IsHas\":" + owned + "}", ClothingPOJO.class);
    }

    @Test
    public void wardrobeExchangesDownloadsAndWears() throws Exception {
        login();
        // Deletes any dress file from an earlier run, so the item starts undownloaded.
        CharacterFileUtils.deleteFile(app, "dress");
        // Twenty thousand zero bytes are served for dress; the file length is checked against this
        // later.
        backend.store.put("resource:dress", new byte[20000]);
        ArrayList<ClothingPOJO> list = new ArrayList<>();
        list.add(clothing(1, "base", true));
        list.add(clothing(2, "dress", false));
        // Item 1, base, is worn at the start; the list goes in as a parcelable extra.
        Intent intent = new Intent(app, ProfileFashionActivity.class).putExtra("currentclothingid", 1)
                .putParcelableArrayListExtra("clothingspojo", list);
        ActivityControllerHolder holder = new ActivityControllerHolder(ProfileFashionActivity.class, intent);
        final ProfileFashionActivity wardrobe = (ProfileFashionActivity) holder.activity;
        final TextView state = (TextView) wardrobe.findViewById(R.id.as_setting_fashion_state_tv);
        // Position 1 selects dress, which is not owned, so the button offers the exchange "兑换".
        wardrobe.onItemClick(null, null, 1, 1);
        assertEquals("兑换", state.getText().toString());

        int before = UnityPlayer.getSentMessages().size();
        // The exchange sends 1202 with currentId 2; Unity's Success reply makes the item owned, so
        // the button turns to download.
        state.performClick();
        assertTrue(sentToUnity(before).toString().contains("{\"MsgId\":1202,\"MsgBack\":true,\"MsgBody\":\"{\\\"currentId\\\":2}\"}"));
        UnityManager.receiveMessage(unityReply(1202, "{\"Success\":true}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载", state.getText().toString());

        // The download runs in the background; the label becomes "换装" once the file is written.
        state.performClick();
        waitFor(() -> "换装".equals(state.getText().toString()));
        assertTrue(CharacterFileUtils.hasFile(app, "dress"));
        assertEquals(20000, new File(CharacterFileUtils.getCharacterDir(app), "dress").length());

        // Wearing sends a request, and Unity's 1201 reply naming item 2 closes the screen with
        // RESULT_OK and sets the refresh flag.
        state.performClick();
        UnityManager.receiveMessage(unityReply(1201, "{\"currentId\":2}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wardrobe.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wardrobe).getResultCode());
        assertTrue(FashionPreferences.isNeedRefreshFashionData(app));
    }

    @Test
    public void failedDownloadLetsTheUserTryAgain() throws Exception {
        login();
        // No resource is stored for coat, so its download fails.
        backend.store.remove("resource:coat");
        CharacterFileUtils.deleteFile(app, "coat");
        ArrayList<ClothingPOJO> list = new ArrayList<>();
        // Coat is owned and worn but has no file, so the button starts at download.
        list.add(clothing(3, "coat", true));
        Intent intent = new Intent(app, ProfileFashionActivity.class).putExtra("currentclothingid", 3)
                .putParcelableArrayListExtra("clothingspojo", list);
        ProfileFashionActivity wardrobe = (ProfileFashionActivity) new ActivityControllerHolder(ProfileFashionActivity.class, intent).activity;
        final TextView state = (TextView) wardrobe.findViewById(R.id.as_setting_fashion_state_tv);
        assertEquals("下载", state.getText().toString());
        state.performClick();
        // The button is disabled while the download runs and is enabled again after it fails, with
        // the label restored and an error toast.
        waitFor(() -> state.isEnabled());
        assertEquals("下载", state.getText().toString());
        assertEquals("服装资源获取失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadsKeepToTheirClothingWhenTheSelectionMoves() throws Exception {
        login();
        // Futures serve as resources: each download stays open until the test completes it, so the
        // selection can move while it runs.
        CompletableFuture<byte[]> coat = new CompletableFuture<>();
        CompletableFuture<byte[]> hat = new CompletableFuture<>();
        backend.store.put("resource:coat", coat);
        backend.store.put("resource:hat", hat);
        CharacterFileUtils.deleteFile(app, "coat");
        CharacterFileUtils.deleteFile(app, "hat");
        // Writes skirt's file up front, so skirt counts as downloaded.
        new File(CharacterFileUtils.getCharacterDir(app)).mkdirs();
        try (FileOutputStream skirt = new FileOutputStream(new File(CharacterFileUtils.getCharacterDir(app), "skirt"))) {
            skirt.write(new byte[10]);
        }
        ArrayList<ClothingPOJO> list = new ArrayList<>();
        list.add(clothing(1, "base", true));
        list.add(clothing(2, "coat", true));
        list.add(clothing(3, "hat", true));
        list.add(clothing(4, "skirt", true));
        // No currentclothingid extra; positions 1 to 3 are coat, hat and skirt.
        Intent intent = new Intent(app, ProfileFashionActivity.class).putParcelableArrayListExtra("clothingspojo", list);
        // a visit starts coat's download; the next visit takes it over, then looks at hat
        ProfileFashionActivity first = (ProfileFashionActivity) new ActivityControllerHolder(ProfileFashionActivity.class, intent).activity;
        // The first visit selects coat and starts its download, which waits on the future.
        first.onItemClick(null, null, 1, 1);
        first.findViewById(R.id.as_setting_fashion_state_tv).performClick();
        ProfileFashionActivity second = (ProfileFashionActivity) new ActivityControllerHolder(ProfileFashionActivity.class, intent).activity;
        final TextView state = (TextView) second.findViewById(R.id.as_setting_fashion_state_tv);
        // The second visit sees coat's running download and shows "下载中".
        second.onItemClick(null, null, 1, 1);
        assertEquals("下载中", state.getText().toString());
        state.performClick();
        // Moves to hat before coat's download finishes.
        second.onItemClick(null, null, 2, 2);
        // 3000 bytes finish coat; the label shown belongs to hat, which is still not downloaded.
        coat.complete(new byte[3000]);
        waitFor(() -> state.isEnabled());
        assertEquals("下载", state.getText().toString());
        second.onItemClick(null, null, 1, 1);
        // Back on coat, its finished download shows "换装".
        assertEquals("换装", state.getText().toString());

        // hat's download, taken over by a third visit, fails while skirt is shown
        second.onItemClick(null, null, 2, 2);
        // Starts hat's download from the second visit.
        state.performClick();
        ProfileFashionActivity third = (ProfileFashionActivity) new ActivityControllerHolder(ProfileFashionActivity.class, intent).activity;
        final TextView thirdState = (TextView) third.findViewById(R.id.as_setting_fashion_state_tv);
        // The third visit selects hat, clicks while its download runs, then moves to skirt.
        third.onItemClick(null, null, 2, 2);
        thirdState.performClick();
        third.onItemClick(null, null, 3, 3);
        // Completing with null makes hat's download fail, as its "下载" label below shows.
        hat.complete(null);
        waitFor(() -> thirdState.isEnabled());
        // The failure leaves skirt's label and file as they were.
        assertEquals("换装", thirdState.getText().toString());
        assertTrue(CharacterFileUtils.hasFile(app, "skirt"));
        third.onItemClick(null, null, 2, 2);
        assertEquals("下载", thirdState.getText().toString());
    }

    @Test
    public void wardrobeWithoutAListStaysWholeOnAnEmptyAnswer() throws Exception {
        // no answer, no list, an empty list
        for (String answer : new String[] {"", "{\"currentId\":2}", "{\"currentList\":[],\"currentId\":2}"}) {
            // A null intent gives the wardrobe no clothing list. The 1200 answer is empty, lacks
            // currentList, or holds an empty list.
            ProfileFashionActivity wardrobe = (ProfileFashionActivity) new ActivityControllerHolder(ProfileFashionActivity.class, null).activity;
            UnityManager.receiveMessage(unityReply(1200, answer));
            shadowOf(Looper.getMainLooper()).idle();
            int before = UnityPlayer.getSentMessages().size();
            wardrobe.findViewById(R.id.as_setting_fashion_state_tv).performClick();
            // The button click sends nothing to Unity, and the screen takes it without crashing.
            assertEquals(0, sentToUnity(before).size());
        }
    }

    @Test
    public void forumOpensWithTheTokenAndItsBridgeLogsInUploadsAndShares() throws Exception {
        // Opened while signed out; the bridge is reached through the WebView's "airlauncher"
        // interface.
        ForumWebActivity forum = (ForumWebActivity) new ActivityControllerHolder(ForumWebActivity.class, null).activity;
        WebView web = findWebView(forum);
        ForumJsBridge bridge = (ForumJsBridge) shadowOf(web).getJavascriptInterface("airlauncher");
        // The bridge's login starts the login screen for a result with request code 100.
        bridge.login();
        ShadowActivity.IntentForResult login = shadowOf(forum).getNextStartedActivityForResult();
        assertEquals(100, login.requestCode);

        login();
        // Result code 102 after a login makes the page load loginSuccess with the current token,
        // which the bridge also returns.
        shadowOf(forum).receiveResult(login.intent, 102, null);
        assertEquals("javascript:loginSuccess('" + token + "')", shadowOf(web).getLastLoadedUrl());
        assertEquals(token, bridge.getUserMxauth());

        // Same pick-then-crop chain as the avatar, with a 4×4 image; the upload then loads
        // fileupload(1) in the page.
        bridge.uploadImage();
        ShadowActivity.IntentForResult pick = shadowOf(forum).getNextStartedActivityForResult();
        shadowOf(forum).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        ShadowActivity.IntentForResult crop = shadowOf(forum).getNextStartedActivityForResult();
        shadowOf(forum).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        final WebView page = web;
        waitFor(() -> "javascript:fileupload(1)".equals(shadowOf(page).getLastLoadedUrl()));
        assertNotNull(bridge.loadImageToForum());

        // The share JSON carries title, des, link and icon; it starts ShareActivity with "from"
        // set to "web_forum".
        bridge.toShare("{\"title\":\"论坛\",\"des\":\"好帖\",\"link\":\"http://forum.example/1\",\"icon\":\"http://forum.example/i.png\"}");
        ShadowActivity.IntentForResult share = shadowOf(forum).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        assertEquals("web_forum", share.intent.getStringExtra("from"));
    }

    /**
     * Assumes the WebView is the first child of the content frame; any other view there fails the
     * cast.
     */
    private static WebView findWebView(Activity activity) {
        return (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Builds and starts an Activity as the system would, the intent passed through a Parcel. */
    private static final class ActivityControllerHolder {
        /**
         * Kept beside the activity so a test can drive later lifecycle steps, as the user-info
         * test does with pause and stop.
         */
        final org.robolectric.android.controller.ActivityController<? extends Activity> controller;
        final Activity activity;

        ActivityControllerHolder(Class<? extends Activity> type, Intent intent) {
            // A null intent uses the no-intent overload, so Robolectric supplies a default intent
            // for the type.
            controller = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
            // setup() takes the activity through create, start, resume and into view before it is
            // returned.
            activity = controller.setup().get();
        }
    }
}
