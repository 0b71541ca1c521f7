/*
 * Sets up the process once, in Application.onCreate, before any screen opens, and the order of the
 * calls matters. The utilities and the host config come first. Next come the account and
 * statistics singletons. The screen-state manager runs before push starts. Then the battery,
 * screen-on and auth-state receivers are registered on the application context, so they last as
 * long as the process and are never unregistered. Push starts only when its setting is on, and the
 * repeating role-data alarm is always scheduled. A later login with a different token causes one
 * auth-token refresh, deferred by a main-thread post.
 */
package com.jalmelio.assistant;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Handler;

import com.jalmelio.assistant.config.AppConfig;
import com.jalmelio.assistant.data.api.MobileInfoInterceptor;
import com.jalmelio.assistant.setting.monitor.battery.BatteryStateReceiver;
import com.jalmelio.assistant.setting.monitor.screen.UnityScreenStateManager;
import com.jalmelio.assistant.setting.profile.mine.sync.AuthTokenPrefs;
import com.jalmelio.assistant.setting.profile.mine.sync.SyncDataUtils;
import com.jalmelio.assistant.setting.service.TimingService;
import com.jalmelio.assistant.setting.setting.prefs.SettingPreferences;
import com.jalmelio.mxauth.entity.UserAuthInfo;
import com.jalmelio.mxauth.srv.AuthManager;
import com.jalmelio.mxauth.srv.DeviceInfoInterceptor;
import com.jalmelio.mxauth.srv.MxAuthStateReceiver;
import com.jalmelio.mxutilslib.BaseUtils;
import com.jalmelio.push.PushInitializer;
import com.jalmelio.sdk.statistics.StatisticsConfig;

/**
 * The process set-up: configuration, utilities and the parts that need the application context.
 */
public class AssistantApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The debug flag is the FLAG_DEBUGGABLE bit of the installed app: a nonzero AND means a
        // debuggable build. StatisticsConfig below reads BaseUtils.isDebug, so this call must stay
        // ahead of it.
        BaseUtils.init(this, (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // AppConfig's getters return null until this runs, so anything that builds requests from
        // the host or base URL must come after it.
        AppConfig.init(this);
        // Both interceptors are given the application context rather than an activity, so they can
        // hold it for the whole process.
        MobileInfoInterceptor.getInstance().setContext(this);
        // the account: the stored login, and the device info on each account request
        AuthManager.getInstance(this);
        // Each interceptor gets its own setContext call; one of them missing its context would go
        // unnoticed until its requests run.
        DeviceInfoInterceptor.getInstance().setContext(this);
        // event reports: the collector URL is a setting (system property "assistant.statUrl")
        StatisticsConfig.init(this, System.getProperty("assistant.statUrl", getString(R.string.as_config_stat_url)),
                getString(R.string.as_config_stat_app_key), 10, 3600, BaseUtils.isDebug);
        // push engines are added before push starts: the screen state manager adds the Unity one
        UnityScreenStateManager.getInstance(this);
        // device events for Unity: charging and battery level (battery-changed is sticky, so it
        // is registered here and not in the manifest), and screen on for the next screen refresh
        IntentFilter battery = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        // One receiver handles all three actions. Because battery-changed is sticky, registering
        // for it also delivers the last battery broadcast at once.
        battery.addAction(Intent.ACTION_BATTERY_CHANGED);
        battery.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // This receiver is registered on the application and never unregistered. It gets battery
        // events whether or not the launcher is open.
        registerReceiver(new BatteryStateReceiver(), battery);
        // Screen-on can only be received by a receiver registered at runtime, so it is set up here
        // next to the battery one.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only a pending flag is set here; the screen-state manager acts on it on its next
                // screen refresh, not now.
                UnityScreenStateManager.getInstance(context).markScreenOnPending(true);
            }
        }, new IntentFilter(Intent.ACTION_SCREEN_ON));
        // the push setting is on by default
        if (SettingPreferences.getPushMessageSetting(this)) {
            // When the setting is off, push is never scheduled in this process; switching it on
            // later has to start push from elsewhere.
            PushInitializer.scheduleInit(this);
        }
        // role data: saved every five minutes while logged in, and fetched for Unity after a login
        TimingService.scheduleRepeatingAlarm(this);
        // The listener is matched by a plain action string, so it must stay exactly the action
        // that the auth broadcasts use.
        registerReceiver(new MxAuthStateReceiver(new MxAuthStateReceiver.StateListener() {
            // A logged-in authInfo must carry a non-null token, since equals is called on it. The
            // token saved in AuthTokenPrefs is the one the last refresh kept. An equal token means
            // the same login, and nothing is refreshed.
            @Override
            public void onAuthStateChanged(UserAuthInfo authInfo) {
                // a new login's token, not a profile update of the same login; posted, so that the
                // auth state has taken this broadcast in first
                if (authInfo.isLogin() && !authInfo.token.equals(AuthTokenPrefs.getAuthToken(AssistantApplication.this))) {
                    // new Handler() binds to the looper of the thread running this callback. The
                    // post defers the refresh until after this broadcast's dispatch returns.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The refresh gets the application, not a screen, so it does not
                            // depend on any activity being alive.
                            SyncDataUtils.refreshAuthToken(AssistantApplication.this, true);
                        }
                    });
                }
            }
        }), new IntentFilter("com.jalmelio.mxauth.state.broadcast"));
    }
}
