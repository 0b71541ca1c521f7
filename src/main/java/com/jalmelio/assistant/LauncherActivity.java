package com.jalmelio.assistant;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalmelio.assistant.setting.level.LevelOpenManager;
import com.jalmelio.assistant.setting.loading.prefs.GuidePreferences;
import com.jalmelio.assistant.setting.monitor.memory.CleanMemoryHandler;
import com.jalmelio.assistant.setting.monitor.missed.MissedCallObserver;
import com.jalmelio.assistant.setting.monitor.missed.MissedSmsObserver;
import com.jalmelio.assistant.setting.monitor.notification.NotificationDispatcher;
import com.jalmelio.assistant.setting.monitor.notification.parser.QQChatNotificationParser;
import com.jalmelio.assistant.setting.monitor.notification.parser.WXChatNotificationParser;
import com.jalmelio.assistant.setting.monitor.screen.UnityScreenStateManager;
import com.jalmelio.assistant.setting.monitor.volume.VolumeKeyHandler;
import com.jalmelio.assistant.setting.profile.ProfileMainView;
import com.jalmelio.assistant.setting.profile.callback.Callback;
import com.jalmelio.assistant.setting.resolver.home.DefaultHomeSetting;
import com.jalmelio.assistant.setting.resolver.home.prefs.HomeGuidePrefs;
import com.jalmelio.assistant.setting.setting.prefs.SettingPreferences;
import com.jalmelio.assistant.setting.setting.update.UpdateChecker;
import com.jalmelio.assistant.unity.UnityManager;
import com.jalmelio.assistant.unity.listener.OneShotListener;
import com.jalmelio.assistant.unity.listener.RepeatingListener;
import com.jalmelio.assistant.unity.msg.MessageId;
import com.jalmelio.assistant.unity.msg.UnityMessageReceiver;
import com.jalmelio.assistant.unity.msg.UnityMessageSender;

/**
 * The home screen: two pages, the profile page on the left and the Unity player, which it hands
 * the activity's lifecycle and input.
 */
public class LauncherActivity extends Activity {

    static final int PROFILE_PAGE = 0;
    static final int UNITY_PAGE = 1;

    private ViewPager pager;
    private ProfileMainView profileMainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.as_launcher);
        pager = (ViewPager) findViewById(R.id.as_launcher_pager);

        FrameLayout unityContainer = new FrameLayout(this);
        UnityManager.getInstance().addToView(this, unityContainer);

        profileMainView = (ProfileMainView) getLayoutInflater().inflate(R.layout.as_profile_main_layout, pager, false);
        profileMainView.setLauncher(this);
        // an outfit changed on the clothing card is shown on the character
        profileMainView.setAssistantInterface(new Callback() {
            @Override
            public void call() {
                pager.setCurrentItem(UNITY_PAGE);
            }
        });
        profileMainView.initCards();
        LevelOpenManager.getInstance().registerListeners(new Runnable() {
            @Override
            public void run() {
                profileMainView.initCards();
            }
        });

        final View[] pages = {profileMainView, unityContainer};
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                UnityScreenStateManager.getInstance(LauncherActivity.this).setUnityScreenShown(position == UNITY_PAGE);
            }
        });
        pager.setCurrentItem(UNITY_PAGE, false);

        final Context app = getApplicationContext();
        if (!GuidePreferences.isComicsFinished(this)) {
            // the first start: Unity plays its first-start story and answers when it is done
            UnityMessageReceiver.getInstance().addListener(MessageId.UnityFirstStartOK, new OneShotListener() {
                @Override
                public void onMessage(String msg) {
                    GuidePreferences.setComicsFinished(app, true);
                    HomeGuidePrefs.setShouldGuideHomeSetting(app, true);
                }
            });
            UnityMessageSender.sendQuery(MessageId.TellUnityFirstStart);
        }
        // Unity's clean-memory request; the clean's toast needs the main thread
        UnityMessageReceiver.getInstance().addListener(MessageId.CleanMemory, new RepeatingListener() {
            @Override
            public void onMessage(String msg) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        CleanMemoryHandler.getInstance().requestClean(app);
                    }
                });
            }
        });
        // the saved notice settings
        if (SettingPreferences.getQQNotifySetting(this)) {
            NotificationDispatcher.getInstance(this).registerParser(QQChatNotificationParser.getInstance(this));
        }
        if (SettingPreferences.getWXNotifySetting(this)) {
            NotificationDispatcher.getInstance(this).registerParser(WXChatNotificationParser.getInstance(this));
        }
        if (SettingPreferences.getCallNotifySetting(this)) {
            MissedCallObserver.getInstance(this).registerObserver();
        }
        if (SettingPreferences.getSmsNotifySetting(this)) {
            MissedSmsObserver.getInstance(this).registerObserver();
        }
        // offers the update that the last manual check found, forced when the release says so
        UpdateChecker.checkForUpdate(this, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UnityManager.getInstance().resumePlayer();
        UnityScreenStateManager.getInstance(this).setUnityResumed(true);
        profileMainView.onResume();
        DefaultHomeSetting.getInstance(getApplicationContext()).refreshDefaultHome(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UnityManager.getInstance().pausePlayer();
        UnityScreenStateManager.getInstance(this).setUnityResumed(false);
    }

    @Override
    protected void onDestroy() {
        UnityManager.getInstance().quit();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        UnityManager.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isVolumeKey(keyCode)) {
            // Unity hears the volume step; the system still changes the volume
            VolumeKeyHandler.handleVolumeKey(this, keyCode);
            return super.onKeyDown(keyCode, event);
        }
        return UnityManager.getInstance().injectEvent(event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (isVolumeKey(keyCode)) {
            return super.onKeyUp(keyCode, event);
        }
        return UnityManager.getInstance().injectEvent(event) || super.onKeyUp(keyCode, event);
    }

    private static boolean isVolumeKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return UnityManager.getInstance().injectEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return UnityManager.getInstance().injectEvent(event) || super.onGenericMotionEvent(event);
    }
}
