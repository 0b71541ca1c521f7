package com.jalmelio.mxauth;

import static com.jalmelio.Statics.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalmelio.Statics;
import com.jalmelio.mxauth.platform.wechat.WechatCallbackActivity;
import com.jalmelio.mxauth.srv.AuthManager;
import com.jalmelio.mxauth.ui.view.pickerview.lib.WheelView;
import com.jalmelio.mxauth.ui.activities.LoginActivity;
import com.jalmelio.mxauth.ui.activities.ProfileActivity;
import com.jalmelio.mxauth.ui.activities.ProfileEditorActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.backend.AccountRoute;
import stub.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;
    /**
     * isLogin of each login-state broadcast in arrival order; a missing extra is recorded as
     * false.
     */
    private final List<Boolean> broadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = BackendStandIn.start();
        restartAuth();
        // Registered after restartAuth, so any broadcast that reload sends is not counted; index 0
        // is the first change a test makes.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getBooleanExtra("isLogin", false));
            }
        }, new IntentFilter("com.jalmelio.mxauth.state.broadcast"));
    }

    /** As after a restart of the app: the auth state is read again from what was stored. */
    private void restartAuth() throws Exception {
        // Clearing the singleton's initialized flag before getInstance(app) makes the next call
        // read the stored auth again, as a fresh process would.
        Statics.set(AuthManager.class, AuthManager.getInstance(), "initialized", false);
        AuthManager.getInstance(app);
    }

    /**
     * For example "qq:qq-1" reads the entry the backend created or updated for QQ openid qq-1.
     */
    private AccountRoute.Account account(String key) {
        return (AccountRoute.Account) backend.store.get("account:" + key);
    }

    private LoginActivity startLogin() {
        // A plain host activity to call LoginHelper.startLogin from; the login screen must be
        // started for a result with request code 100.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LoginHelper.startLogin(caller, "test");
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        return Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
    }

    /** What the WeChat app does with its answer: it starts the app's callback Activity. */
    private Intent wechatAnswers(int errCode, String code) {
        // The intent is addressed to the package's .wxapi.WXEntryActivity name, and the assert
        // checks that name resolves to an alias whose target is WechatCallbackActivity. The
        // callback must finish at once and forward the answer; that forwarded intent is returned.
        Intent answer = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity")
                .putExtra(WXAPIFactory.EXTRA_TYPE, SendAuth.TYPE)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode).putExtra(WXAPIFactory.EXTRA_CODE, code);
        assertEquals(WechatCallbackActivity.class.getName(),
                app.getPackageManager().resolveActivity(answer, 0).activityInfo.targetActivity);
        WechatCallbackActivity callback = Robolectric.buildActivity(WechatCallbackActivity.class, answer).setup().get();
        assertTrue(callback.isFinishing());
        return shadowOf(callback).getNextStartedActivity();
    }

    @Test
    public void qqLoginStoresTheAccountAndReturns102() throws Exception {
        // Preset uid and lvid, so the test can check that the backend's values, not defaults,
        // reach the stored auth info.
        AccountRoute.Account stored = new AccountRoute.Account();
        stored.uid = 10900;
        stored.lvid = 3;
        backend.store.put("account:qq:qq-1", stored);
        final LoginActivity login = startLogin();
        login.findViewById(R.id.as_login_qq_img).performClick();
        ShadowActivity.IntentForResult qq = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(11101, qq.requestCode);
        // the user agrees in the QQ app, which answers with its openid and access token
        shadowOf(login).receiveResult(qq.intent, Activity.RESULT_OK, new Intent().putExtra("response",
                "{\"openid\":\"qq-1\",\"access_token\":\"at-1\",\"expires_in\":\"7776000\"}"));
        waitFor(() -> login.isFinishing());

        // 102 is the result code a successful login hands back to the caller.
        assertEquals(102, shadowOf(login).getResultCode());
        assertEquals("QQ登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(account("qq:qq-1").token, LoginHelper.getToken());
        assertEquals(10900, LoginHelper.getAuthInfo(app).getUser().uid);
        assertEquals(3, LoginHelper.getAuthInfo(app).getUser().lvid);
        assertEquals(Boolean.TRUE, broadcasts.get(0));
    }

    @Test
    public void wechatLoginComesBackThroughTheCallbackActivity() throws Exception {
        // Installing a package under the WeChat name lets the login screen take the WeChat path in
        // this test.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        LoginActivity login = startLogin();
        login.findViewById(R.id.as_login_wechat_img).performClick();
        // The request is started through the application, and the login screen finishes right
        // after sending it, so the answer must arrive in a new LoginActivity.
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getPackage());
        assertEquals("snsapi_userinfo", request.getStringExtra("scope"));
        assertTrue(login.isFinishing());

        final LoginActivity reply = Robolectric.buildActivity(LoginActivity.class,
                wechatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-1")).setup().get();
        waitFor(() -> reply.isFinishing());
        assertTrue(LoginHelper.isLogin(app));
        // The backend keys a WeChat account by the code in the answer, so "wechat:wx-code-1" holds
        // the token that must now be stored.
        assertEquals(account("wechat:wx-code-1").token, LoginHelper.getToken());
        assertEquals(Boolean.TRUE, broadcasts.get(0));
    }

    @Test
    public void refusedWechatAnswerShowsItsMessageAndLogsNobodyIn() throws Exception {
        // A cancelled answer reaches the login screen, which shows the failure and stores no
        // login.
        Robolectric.buildActivity(LoginActivity.class, wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null)).setup();
        assertEquals("微信登录失败:授权取消", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginHelper.isLogin(app));
    }

    @Test
    public void storedLoginOutlivesARestartAndLogoutClearsIt() throws Exception {
        // Writes the stored auth JSON straight into the preferences file, then reloads as if after
        // a restart; fields absent from the JSON, like the nickname, keep their model defaults.
        app.getSharedPreferences("mx_auth_auth_info", Context.MODE_PRIVATE).edit()
                .putString("auth", "{\"token\":\"t-7\",\"user\":{\"uid\":7}}").commit();
        restartAuth();
        assertTrue(LoginHelper.isLogin(app));
        assertEquals("t-7", LoginHelper.getToken());
        // the fields the server left out keep their defaults
        assertEquals("游客", LoginHelper.getAuthInfo(app).getUser().nickname);

        // Logout sends a broadcast with isLogin false once the looper is drained, and after a
        // reload the token reads back as an empty string, so the stored auth was removed.
        LoginHelper.logout(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, broadcasts.get(0));
        assertFalse(LoginHelper.isLogin(app));
        restartAuth();
        assertEquals("", LoginHelper.getToken());
    }

    @Test
    public void wechatShareResultIsShownAndASuccessBroadcast() {
        final List<String> shared = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                shared.add(intent.getAction());
            }
        }, new IntentFilter("com.jalmelio.launcher.share.success"));
        // One intent is reused: the second putExtra replaces the error code, so the first start is
        // a cancelled share and the second a successful one. Only the success sends the share
        // broadcast, so exactly one is received after the looper drains.
        Intent answer = new Intent().putExtra(WXAPIFactory.EXTRA_TYPE, SendMessageToWX.TYPE);
        Robolectric.buildActivity(WechatCallbackActivity.class,
                answer.putExtra(WXAPIFactory.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL)).setup();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        Robolectric.buildActivity(WechatCallbackActivity.class,
                answer.putExtra(WXAPIFactory.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK)).setup();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shared.size());
    }

    /**
     * Opens the profile editor by deep link; the path after editor/ picks which editor, and query
     * parameters seed its field.
     */
    private ProfileEditorActivity editor(String path) {
        return Robolectric.buildActivity(ProfileEditorActivity.class, new Intent().setData(
                android.net.Uri.parse("jalmelio://auth/profile/editor/" + path))).setup().get();
    }

    private void loginAtBackend(String key) throws Exception {
        backend.store.remove(AccountRoute.CURRENT);
        Intent answer = new Intent().putExtra("response",
                "{\"openid\":\"" + key + "\",\"access_token\":\"a\",\"expires_in\":\"1\"}");
        final LoginActivity login = startLogin();
        login.findViewById(R.id.as_login_qq_img).performClick();
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, answer);
        waitFor(() -> login.isFinishing());
    }

    @Test
    public void editorsCheckLengthsShowTheBackendRefusalAndChangeThePassword() throws Exception {
        loginAtBackend("qq-rules");
        String nickname = account("qq:qq-rules").nickname;
        // "ab" has 2 characters, below the 3-character minimum, so submit is refused locally and
        // nothing reaches the backend.
        ProfileEditorActivity nick = editor("nickname/?nickname=ab");
        nick.findViewById(R.id.toolbarSubmit).performClick();
        assertEquals("昵称不能小于3个字符", ShadowToast.getTextOfLatestToast());

        ProfileEditorActivity password = editor("password/");
        ((EditText) password.findViewById(R.id.oldPassword)).setText("old-secret");
        ((EditText) password.findViewById(R.id.newPassword)).setText("12345");
        password.findViewById(R.id.btnSubmit).performClick();
        assertEquals("新密码需要6位以上", ShadowToast.getTextOfLatestToast());

        // a QQ account has no password, so the backend refuses any old one
        ((EditText) password.findViewById(R.id.newPassword)).setText("123456");
        password.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(password.isFinishing() || nick.isFinishing());
        // The refused change leaves the backend account untouched: nickname as it was and password
        // still null.
        assertEquals(nickname, account("qq:qq-rules").nickname);
        assertNull(account("qq:qq-rules").password);

        // with the right old password the change is taken
        account("qq:qq-rules").password = "old-secret";
        password.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> password.isFinishing());
        assertEquals("123456", account("qq:qq-rules").password);
    }

    @Test
    public void authPagesGetTheAppBridgeOnlyOverHttps() {
        // The register URL is tried over https and then over http; the page loads either way, but
        // the "app" script bridge is attached only for https.
        String https = MxAuthUrls.getRegisterUrl().replaceFirst("^http:", "https:");
        for (String page : new String[]{https, https.replaceFirst("^https:", "http:")}) {
            ProfileEditorActivity web = Robolectric.buildActivity(ProfileEditorActivity.class, new Intent().setData(
                    android.net.Uri.parse("jalmelio://auth/profile/webview/").buildUpon()
                            .appendQueryParameter("url", page).build())).setup().get();
            WebView view = (WebView) web.findViewById(R.id.webview);
            assertEquals(page, shadowOf(view).getLastLoadedUrl());
            assertEquals(page.startsWith("https:"), shadowOf(view).getJavascriptInterface("app") != null);
        }
    }

    /**
     * Logs in at the backend, then waits until the profile has loaded and its main view is shown.
     */
    private ProfileActivity loadedProfile(String key) throws Exception {
        loginAtBackend(key);
        final ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        waitFor(() -> profile.findViewById(R.id.mainView).getVisibility() == View.VISIBLE);
        return profile;
    }

    @Test
    public void profileSavesAnEditedNicknameThroughProfileModify() throws Exception {
        ProfileActivity profile = loadedProfile("qq-profile");
        TextView nickname = (TextView) profile.findViewById(R.id.itemNickName);
        assertEquals(account("qq:qq-profile").nickname, nickname.getText().toString());
        profile.findViewById(R.id.lineNickname).performClick();
        ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        // The nickname editor is started for a result; feeding its result back is what updates the
        // profile's row.
        assertEquals(1006, started.requestCode);

        final ProfileEditorActivity editor = Robolectric.buildActivity(ProfileEditorActivity.class, started.intent)
                .setup().get();
        ((EditText) editor.findViewById(R.id.nickname)).setText("小艾米");
        editor.findViewById(R.id.toolbarSubmit).performClick();
        waitFor(() -> editor.isFinishing());
        assertEquals("小艾米", account("qq:qq-profile").nickname);

        // The profile learns the new name only from the editor's result, and after a reload the
        // stored auth carries it too.
        shadowOf(profile).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("小艾米", nickname.getText().toString());
        restartAuth();
        assertEquals("小艾米", LoginHelper.getAuthInfo(app).getUser().nickname);

        // no slogan yet: its editor opens empty, and once only when it is recreated
        profile.findViewById(R.id.lineSlogan).performClick();
        ActivityController<ProfileEditorActivity> slogan = Robolectric.buildActivity(ProfileEditorActivity.class,
                shadowOf(profile).getNextStartedActivityForResult().intent).setup();
        assertEquals("", ((EditText) slogan.get().findViewById(R.id.slogan)).getText().toString());
        slogan.recreate();
        assertEquals(1, slogan.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void regionPickerKeepsEachProvincesCitiesWithIt() throws Exception {
        // Regions as the backend serves them, including an entry with no cities, which the picker
        // must handle while keeping each province's own cities.
        backend.store.put(AccountRoute.REGIONS, new Gson().fromJson("[{\"name\":\"海外\",\"pid\":9},"
                + "{\"name\":\"北京\",\"pid\":1,\"citys\":[{\"name\":\"北京\",\"cid\":101}]},"
                + "{\"name\":\"广东\",\"pid\":2,\"citys\":[{\"name\":\"广州\",\"cid\":201},{\"name\":\"深圳\",\"cid\":202}]}]",
                List.class));
        // The account's saved region is the second city of the third province, so the picker must
        // open with that pair selected.
        AccountRoute.Account stored = new AccountRoute.Account();
        stored.uid = 10901;
        stored.province = "广东";
        stored.city = "深圳";
        backend.store.put("account:qq:qq-region", stored);
        ProfileActivity profile = loadedProfile("qq-region");
        profile.findViewById(R.id.lineRegion).performClick();
        View popup = null;
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // The region popup shows after a load, so window roots are searched, up to 200 times 20 ms
        // apart, for the one holding ll_container.
        for (int i = 0; i < 200 && popup == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String name : windows.getViewRootNames()) {
                if (windows.getRootView(name).findViewById(R.id.ll_container) != null) {
                    popup = windows.getRootView(name);
                }
            }
            Thread.sleep(20);
        }
        // the picker opens on the saved region; taking it keeps that city
        ArrayList<View> submit = new ArrayList<>();
        // Confirming without scrolling must keep the saved city, not the first city of the list.
        popup.findViewsWithText(submit, "确定", View.FIND_VIEWS_WITH_TEXT);
        submit.get(0).performClick();
        assertEquals("广东 深圳", ((TextView) profile.findViewById(R.id.itemRegion)).getText().toString());
    }

    @Test
    public void leavingWithAnUnsavedPickAsksFirstAndSaves() throws Exception {
        final ProfileActivity profile = loadedProfile("qq-dialog");
        profile.findViewById(R.id.lineGender).performClick();
        View popup = null;
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // The gender popup is found among the window roots by its wheel; item 1 is the choice
        // whose label the row must then show.
        for (String name : windows.getViewRootNames()) {
            if (windows.getRootView(name).findViewById(R.id.wv_option) != null) {
                popup = windows.getRootView(name);
            }
        }
        ((WheelView) popup.findViewById(R.id.wv_option)).setCurrentItem(1);
        popup.findViewById(R.id.btnSubmit).performClick();
        assertEquals("男", ((TextView) profile.findViewById(R.id.itemGender)).getText().toString());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With an unsaved pick, back opens a confirm dialog instead of leaving; its positive
        // button saves to the backend.
        profile.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(profile.isFinishing());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "资料保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("男", account("qq:qq-dialog").gender);
        // saved: back now leaves at once
        profile.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(profile.isFinishing());
    }
}
