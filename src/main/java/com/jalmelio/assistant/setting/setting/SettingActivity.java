/*
 * Shows the settings rows and keeps the header in step with account state. A broadcast receiver
 * registered in onCreate passes each new UserAuthInfo to MineHeaderView, and onDestroy unregisters
 * it. onResume asks the main view to re-read the notification switches, and a return from request
 * 200 opens the default home settings through DefaultHomeSetting.
 */
package com.jalmelio.assistant.setting.setting;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.jalmelio.assistant.activity.BaseActivity;
import com.jalmelio.assistant.setting.SettingResources;
import com.jalmelio.assistant.setting.profile.mine.view.MineHeaderView;
import com.jalmelio.assistant.setting.resolver.home.DefaultHomeSetting;
import com.jalmelio.assistant.setting.setting.view.SettingMainView;
import com.jalmelio.mxauth.entity.UserAuthInfo;
import com.jalmelio.mxauth.srv.MxAuthStateReceiver;

/**
 * The settings screen: hosts SettingMainView with its rows.
 */
public class SettingActivity extends BaseActivity {
    private SettingMainView settingMainView;
    private MxAuthStateReceiver authReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SettingResources.LayoutRes.as_activity_setting);
        setTitle("设置");
        settingMainView = (SettingMainView) findViewById(SettingResources.IdRes.as_setting_main_view);
        // the header follows logins and logouts
        final MineHeaderView header = (MineHeaderView) findViewById(SettingResources.IdRes.as_setting_mine_header);
        authReceiver = new MxAuthStateReceiver(new MxAuthStateReceiver.StateListener() {
            @Override
            public void onAuthStateChanged(UserAuthInfo authInfo) {
                header.setUserAuth(authInfo);
            }
        });
        // Listens only for this one action string; onDestroy must unregister this same receiver
        // object.
        registerReceiver(authReceiver, new IntentFilter("com.jalmelio.mxauth.state.broadcast"));
    }

    @Override
    protected void onDestroy() {
        // Paired with registerReceiver in onCreate; skipping it leaves the receiver registered
        // past the activity's life.
        unregisterReceiver(authReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Notification access may have been revoked while the user was away.
        settingMainView.refreshNotificationSwitches();
    }

    /**
     * Request 200 returns from the app details of the other home app, where the user cleared its
     * default; the system's home settings come next.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so backing out of the app details page also leads on to the
        // home settings.
        if (requestCode == 200) {
            DefaultHomeSetting.getInstance(this).goToDefaultHomeSettings(this);
        }
    }
}
