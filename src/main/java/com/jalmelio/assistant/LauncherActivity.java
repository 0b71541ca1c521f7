/*
 * The launcher screen: a two-page ViewPager with the profile view at index 0 and a frame holding
 * the Unity player at index 1. The screen forwards its lifecycle, window focus, touch and
 * non-volume keys to UnityManager. It also wires Unity's messages in both directions: the
 * first-start story, memory cleaning, and voice commands. For voice, Unity's startSpeech message
 * starts recognition, and every outcome goes back as a resultSpeech message built in
 * sendSpeechResult. Recognized commands are also counted as daily events. The saved notice
 * settings decide which notification parsers and missed call/SMS observers are registered on each
 * create.
 */
package com.jalmelio.assistant;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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

import com.jalmelio.assistant.config.audio.MicrophoneChecker;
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
import com.jalmelio.assistant.setting.profile.achieve.ProfileAchieveActivity;
import com.jalmelio.assistant.setting.profile.callback.Callback;
import com.jalmelio.assistant.setting.profile.daily.ProfileDailyActivity;
import com.jalmelio.assistant.setting.profile.fashion.ProfileFashionActivity;
import com.jalmelio.assistant.setting.profile.forum.ForumWebActivity;
import com.jalmelio.assistant.setting.resolver.home.DefaultHomeSetting;
import com.jalmelio.assistant.setting.resolver.home.prefs.HomeGuidePrefs;
import com.jalmelio.assistant.setting.setting.SettingActivity;
import com.jalmelio.assistant.setting.setting.prefs.SettingPreferences;
import com.jalmelio.assistant.setting.setting.update.UpdateChecker;
import com.jalmelio.assistant.unity.UnityManager;
import com.jalmelio.assistant.unity.event.EventReporter;
import com.jalmelio.assistant.unity.listener.OneShotListener;
import com.jalmelio.assistant.unity.listener.RepeatingListener;
import com.jalmelio.assistant.unity.msg.MessageId;
import com.jalmelio.assistant.unity.msg.UnityMessageReceiver;
import com.jalmelio.assistant.unity.msg.UnityMessageSender;
import com.jalmelio.assistant.unity.pojo.EventCountPOJO.DailyType;
import com.jalmelio.assistant.unity.pojo.LevelOpenListPOJO;
import com.jalmelio.assistant.unity.pojo.speech.SpeechAppPOJO;
import com.jalmelio.assistant.unity.pojo.speech.SpeechDialPOJO;
import com.jalmelio.assistant.unity.pojo.speech.SpeechInstructionPOJO;
import com.jalmelio.assistant.unity.pojo.speech.SpeechPOJO;
import com.jalmelio.assistant.unity.pojo.speech.SpeechSetPOJO;
import com.jalmelio.speech.SpeechHelper;
import com.jalmelio.speech.callback.SpeechIntentListener;
import com.jalmelio.speech.nlu.appinfo.AppInfo;
import com.jalmelio.speech.nlu.model.NluAppResult;
import com.jalmelio.speech.nlu.model.NluInstructionResult;
import com.jalmelio.speech.nlu.model.NluResult;
import com.jalmelio.speech.nlu.model.NluSettingResult;
import com.jalmelio.speech.nlu.model.NluTelephoneResult;

import java.util.ArrayList;

/**
 * The home screen: two pages, the profile page on the left and the Unity player, which it hands
 * the activity's lifecycle and input.
 */
public class LauncherActivity extends Activity implements SpeechIntentListener {

    /**
     * Both page indices are positions in the pages array built in onCreate; reordering that array
     * means changing these too.
     */
    static final int PROFILE_PAGE = 0;
    /**
     * onPageSelected compares against this index to tell the screen-state manager whether Unity is
     * visible.
     */
    static final int UNITY_PAGE = 1;

    /**
     * Set in onCreate; the profile card callback and the page listener both use it later.
     */
    private ViewPager pager;
    /**
     * Kept so onResume can pass the resume on and the level-open runnable can rebuild its cards.
     */
    private ProfileMainView profileMainView;

    // an app installed while the launcher runs is known to voice commands too
    private final BroadcastReceiver packageAdded = new BroadcastReceiver() {
        // The broadcast's data is a package: URI, and its scheme-specific part is the bare package
        // name. So only that package's launcher activities are added, not the whole app list
        // again.
        @Override
        public void onReceive(Context context, Intent intent) {
            // The listener is registered in initSpeech and unregistered in onDestroy; a broadcast
            // can only arrive between those two calls.
            SpeechHelper.getInstance(LauncherActivity.this).addInstalledApps(launchableApps(intent.getData().getSchemeSpecificPart()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain as_launcher_pager; otherwise the cast below gives null and
        // setAdapter fails.
        setContentView(R.layout.as_launcher);
        pager = (ViewPager) findViewById(R.id.as_launcher_pager);

        // This plain container is what the pager shows as the Unity page; UnityManager puts the
        // player view inside it.
        FrameLayout unityContainer = new FrameLayout(this);
        // Unity goes in before the adapter is set, so the page has content from its first layout.
        UnityManager.getInstance().addToView(this, unityContainer);

        // The pager is passed only for layout params; attachToRoot is false because the adapter's
        // instantiateItem does the adding.
        profileMainView = (ProfileMainView) getLayoutInflater().inflate(R.layout.as_profile_main_layout, pager, false);
        // The view keeps this activity as its launcher.
        profileMainView.setLauncher(this);
        // an outfit changed on the clothing card is shown on the character
        profileMainView.setAssistantInterface(new Callback() {
            @Override
            public void call() {
                // Switching with animation to index 1 brings the character on screen right after
                // an outfit change.
                pager.setCurrentItem(UNITY_PAGE);
            }
        });
        // Cards are built once here and again each time the level-open runnable fires.
        profileMainView.initCards();
        // The runnable holds profileMainView and so this activity; the singleton keeps it after
        // this screen is gone unless LevelOpenManager drops it.
        LevelOpenManager.getInstance().registerListeners(new Runnable() {
            @Override
            public void run() {
                profileMainView.initCards();
            }
        });

        // There are exactly two fixed view instances, never recreated. With ViewPager's default
        // offscreen limit of one, both stay attached once shown.
        final View[] pages = {profileMainView, unityContainer};
        // The adapter has no item positions that change, so it never needs notifyDataSetChanged.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The count is always 2; the page constants above assume this.
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The key object for each page is the view itself, so identity is the whole test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same view instance is added each time; destroyItem must have removed it
                // first, or addView throws because the view already has a parent.
                container.addView(pages[position]);
                // Returning the view itself is what makes the identity test in isViewFromObject
                // work.
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view, and not discarding it, lets the same instance be added again
                // on the next instantiateItem.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Any page other than UNITY_PAGE counts as Unity hidden. For example, swiping to
                // index 0 sends false, and swiping back sends true.
                UnityScreenStateManager.getInstance(LauncherActivity.this).setUnityScreenShown(position == UNITY_PAGE);
            }
        });
        // The listener is attached before this jump, so a selection callback from it reaches the
        // screen-state manager. false means no scroll animation on start.
        pager.setCurrentItem(UNITY_PAGE, false);

        // The UnityMessageReceiver singleton keeps the listeners below after this activity ends,
        // so they capture the application context and not the activity.
        final Context app = getApplicationContext();
        // Only while the first-start story is unfinished; once the answer has set the flag, later
        // starts skip this block.
        if (!GuidePreferences.isComicsFinished(this)) {
            // the first start: Unity plays its first-start story and answers when it is done
            UnityMessageReceiver.getInstance().addListener(MessageId.UnityFirstStartOK, new OneShotListener() {
                @Override
                public void onMessage(String msg) {
                    // The story flag and the default-home guide flag are set together, only when
                    // Unity reports the story done. If the process dies before that, the story
                    // plays again.
                    GuidePreferences.setComicsFinished(app, true);
                    // Asking for the home-setting guide here means it follows the first-start
                    // story.
                    HomeGuidePrefs.setShouldGuideHomeSetting(app, true);
                }
            });
            // The one-shot listener is registered before the query, so a fast answer from Unity
            // cannot be missed.
            UnityMessageSender.sendQuery(MessageId.TellUnityFirstStart);
        }
        // Unity's clean-memory request; the clean's toast needs the main thread
        UnityMessageReceiver.getInstance().addListener(MessageId.CleanMemory, new RepeatingListener() {
            @Override
            public void onMessage(String msg) {
                // The main looper is named explicitly, so the post works whatever thread delivers
                // Unity's message.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The clean runs with the application context captured above, not this
                        // activity.
                        CleanMemoryHandler.getInstance().requestClean(app);
                    }
                });
            }
        });
        // the saved notice settings
        if (SettingPreferences.getQQNotifySetting(this)) {
            // Each notice source is wired only when its saved setting is true; nothing here
            // unregisters a source when its setting is false.
            NotificationDispatcher.getInstance(this).registerParser(QQChatNotificationParser.getInstance(this));
        }
        if (SettingPreferences.getWXNotifySetting(this)) {
            // WeChat and QQ parsers register separately with the same dispatcher, so either can be
            // on alone.
            NotificationDispatcher.getInstance(this).registerParser(WXChatNotificationParser.getInstance(this));
        }
        if (SettingPreferences.getCallNotifySetting(this)) {
            // Missed calls and missed SMS use observers instead of notification parsers.
            MissedCallObserver.getInstance(this).registerObserver();
        }
        if (SettingPreferences.getSmsNotifySetting(this)) {
            // Like the others, this takes effect only on the next onCreate after the setting
            // changes.
            MissedSmsObserver.getInstance(this).registerObserver();
        }
        // offers the update that the last manual check found, forced when the release says so
        UpdateChecker.checkForUpdate(this, true);
        // Speech is set up last, after Unity is attached and its message listeners exist.
        initSpeech();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unity is resumed after super.onResume, once the activity counts as resumed.
        UnityManager.getInstance().resumePlayer();
        // The screen-state manager keeps a resumed flag separate from the shown page; both decide
        // what Unity is told.
        UnityScreenStateManager.getInstance(this).setUnityResumed(true);
        // The profile cards refresh on every return to this screen.
        profileMainView.onResume();
        // Passes the activity, so the default-home check can show its UI over this screen.
        DefaultHomeSetting.getInstance(getApplicationContext()).refreshDefaultHome(this);
        // back home: the default-home guide that led here closes
        DefaultHomeSetting.sendResolverAction(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unity is paused on every pause, including when the default-home resolver or another app
        // covers the screen.
        UnityManager.getInstance().pausePlayer();
        // Cleared here, so the screen-state manager knows Unity is not resumed even while its page
        // is selected.
        UnityScreenStateManager.getInstance(this).setUnityResumed(false);
    }

    @Override
    protected void onDestroy() {
        // It pairs with the registration in initSpeech; onDestroy without that earlier onCreate
        // would throw IllegalArgumentException.
        unregisterReceiver(packageAdded);
        // Unity is quit before super.onDestroy, while the activity is still valid.
        UnityManager.getInstance().quit();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Unity uses focus changes to pause or resume its own rendering and input.
        UnityManager.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys never reach Unity's input; it only learns of the step through
        // VolumeKeyHandler.
        if (isVolumeKey(keyCode)) {
            // Unity hears the volume step; the system still changes the volume
            VolumeKeyHandler.handleVolumeKey(this, keyCode);
            // Returning the superclass result lets the system change the media or ring volume as
            // usual.
            return super.onKeyDown(keyCode, event);
        }
        // Unity sees every other key first, BACK included. If it consumes the key, the superclass
        // never runs.
        return UnityManager.getInstance().injectEvent(event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (isVolumeKey(keyCode)) {
            // The up event of a volume key also skips Unity, matching onKeyDown.
            return super.onKeyUp(keyCode, event);
        }
        // Same path as onKeyDown: Unity first, and the superclass only for keys Unity leaves.
        return UnityManager.getInstance().injectEvent(event) || super.onKeyUp(keyCode, event);
    }

    // the home screen stays: Unity has had BACK through onKeyDown/onKeyUp
    @Override
    public void onBackPressed() {
    }

    private static boolean isVolumeKey(int keyCode) {
        // Only the two volume keys; mute and other media keys go to Unity.
        return keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no view consumed arrive here.
        return UnityManager.getInstance().injectEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Joystick and hover events follow the same Unity-first rule as touches.
        return UnityManager.getInstance().injectEvent(event) || super.onGenericMotionEvent(event);
    }

    /**
     * Voice commands: Unity asks startSpeech (2005); the recognizer's outcome goes back to it as
     * resultSpeech (2006). The recognizer is given the launchable apps (and those installed later),
     * and this screen as the listener and the context its handlers start activities from.
     */
    private void initSpeech() {
        // SpeechHelper is a singleton keyed on nothing shown here; it keeps this activity as both
        // context and listener.
        final SpeechHelper speech = SpeechHelper.getInstance(this);
        // Each onCreate replaces the listener, so only the newest launcher gets results.
        speech.setResultListener(this);
        // null means all packages: the full launchable list is handed over once per create.
        speech.addInstalledApps(launchableApps(null));
        // A PACKAGE_ADDED filter matches nothing without the package data scheme, because the
        // broadcast carries a package: URI.
        IntentFilter added = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        added.addDataScheme("package");
        // It shares the field with onDestroy's unregister, so there is exactly one registration
        // per activity.
        registerReceiver(packageAdded, added);
        // A repeating listener: each startSpeech from Unity starts a new attempt.
        UnityMessageReceiver.getInstance().addListener(MessageId.startSpeech, new RepeatingListener() {
            @Override
            public void onMessage(String msg) {
                // a microphone that records nothing (refused or failing) ends the session at once
                if (MicrophoneChecker.checkMicrophone() == 1) {
                    // The recognizer's outcome comes back through this activity's onResult,
                    // onAppAction, onLocalAction or onUnhandled.
                    speech.beginSpeech();
                } else {
                    // With a null result, sendSpeechResult sends a plain SpeechPOJO with status
                    // "fail", an empty resultInfo, and no intent or domain.
                    onAppAction("fail", "", null);
                }
            }
        });
    }

    // the launchable activities of one package, or of all when packageName is null
    private ArrayList<AppInfo> launchableApps(String packageName) {
        // Returns an empty list, not null, when nothing matches; for example, a package with no
        // launcher activity.
        ArrayList<AppInfo> apps = new ArrayList<>();
        PackageManager pm = getPackageManager();
        // setPackage(null) clears the package limit, so the same query serves both the
        // single-package and all-apps cases.
        Intent launchable = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        for (ResolveInfo info : pm.queryIntentActivities(launchable, 0)) {
            AppInfo app = new AppInfo();
            // The label is loaded with the package manager, so it is the name shown in the
            // launcher.
            app.title = info.loadLabel(pm).toString();
            // Each app gets an explicit component intent; NEW_TASK opens it in its own task
            // instead of on top of the launcher.
            app.intent = Intent.makeMainActivity(new ComponentName(info.activityInfo.packageName, info.activityInfo.name))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            apps.add(app);
        }
        return apps;
    }

    @Override
    public void onResult(NluResult result) {
        // Unity gets the success reply before the daily event is counted.
        sendSpeechResult("success", result.getRawText(), result);
        // Results that are not phone, instruction or app results, such as setting results, are not
        // counted.
        DailyType voice = null;
        if (result instanceof NluTelephoneResult) {
            voice = DailyType.Voice_Phone;
        } else if (result instanceof NluInstructionResult) {
            // String.valueOf turns a null intent into "null". So only intents starting with
            // "volume" count as Voice_Volume; any other instruction, including null, counts as
            // Voice_ScreenLight.
            voice = String.valueOf(result.getIntent()).startsWith("volume") ? DailyType.Voice_Volume : DailyType.Voice_ScreenLight;
        } else if (result instanceof NluAppResult) {
            // The match is exact: "install" and "uninstall" have their own types, and every other
            // app intent counts as Voice_OpenApp.
            voice = "install".equals(result.getIntent()) ? DailyType.Voice_InstallApp
                    : "uninstall".equals(result.getIntent()) ? DailyType.Voice_UninstallApp : DailyType.Voice_OpenApp;
        }
        if (voice != null) {
            // Exactly one daily event per counted result.
            EventReporter.reportDailyEvent(voice);
        }
    }

    /**
     * action is "fail" or "noinput"; an app result's own action ("install": already installed,
     * "uninstalled": not installed, "nomarket") tells Unity why instead.
     */
    @Override
    public void onAppAction(String action, String text, NluResult result) {
        // The result's own action wins whenever it is non-null. For example, a "fail" call with an
        // app result whose action is "nomarket" reaches Unity as "nomarket".
        if (result instanceof NluAppResult && ((NluAppResult) result).getAction() != null) {
            action = ((NluAppResult) result).getAction();
        }
        // The text and result go through unchanged; only the status may have been replaced.
        sendSpeechResult(action, text, result);
    }

    @Override
    public void onLocalAction(String action) {
        // Actions outside these cases do nothing here, but still reach Unity below as a success.
        switch (action) {
            case "clear":
                // The clean is requested with this activity as context, unlike Unity's CleanMemory
                // listener, which uses the application context.
                CleanMemoryHandler.getInstance().requestClean(this);
                EventReporter.reportDailyEvent(DailyType.Voice_ClearUpMemory);
                break;
            case "allapps":
                // Only resolvable intents start; see onOpenIntent.
                onOpenIntent(new Intent(Intent.ACTION_ALL_APPS));
                break;
            case "daily":
                onOpenIntent(new Intent(this, ProfileDailyActivity.class));
                break;
            case "achieve":
                onOpenIntent(new Intent(this, ProfileAchieveActivity.class));
                break;
            case "forum":
                onOpenIntent(new Intent(this, ForumWebActivity.class));
                break;
            case "clothing":
                // When clothing is still locked by level, nothing opens, yet Unity below still
                // hears success.
                if (LevelOpenManager.getInstance().isFunctionOpenWithLevel(this, LevelOpenListPOJO.LevelOpenType.ChangeClothing)) {
                    onOpenIntent(new Intent(this, ProfileFashionActivity.class));
                }
                break;
            case "assetting":
                // Every case opens its screen through onOpenIntent, so an unresolvable target is
                // skipped without an error.
                onOpenIntent(new Intent(this, SettingActivity.class));
                break;
        }
        // A local action replies with a plain SpeechPOJO whose domain is "none" and whose intent
        // is the action word.
        SpeechPOJO pojo = new SpeechPOJO();
        pojo.status = "success";
        pojo.intent = action;
        pojo.domain = "none";
        // Sent after the action has run, for every action, known or not.
        UnityMessageSender.sendQuery(MessageId.resultSpeech, pojo);
    }

    @Override
    public void onOpenIntent(Intent intent) {
        // An intent that resolves to no activity starts nothing, rather than throwing
        // ActivityNotFoundException.
        if (intent != null && intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    // the app domain is never produced by the NLU parser; such a result fails
    @Override
    public void onUnhandled(NluResult result) {
        // Sent as "fail" unless an app result carries its own action, which onAppAction
        // substitutes.
        onAppAction("fail", result.getRawText(), result);
    }

    /**
     * The SpeechPOJO subtype follows the result type, and anything else, null included, gets the
     * plain SpeechPOJO. Status and resultInfo are always set; intent and domain only when a result
     * exists.
     */
    private void sendSpeechResult(String status, String text, NluResult result) {
        SpeechPOJO pojo = new SpeechPOJO();
        // Phone results carry both the number and the contact name.
        if (result instanceof NluTelephoneResult) {
            SpeechDialPOJO dial = new SpeechDialPOJO();
            dial.number = ((NluTelephoneResult) result).getNumber();
            dial.name = ((NluTelephoneResult) result).getName();
            pojo = dial;
        } else if (result instanceof NluSettingResult) {
            SpeechSetPOJO set = new SpeechSetPOJO();
            // Only the setting type is carried; the rest of the setting result stays out of the
            // message.
            set.settingtype = ((NluSettingResult) result).getSettingType();
            pojo = set;
        } else if (result instanceof NluInstructionResult) {
            // the NLU instruction result carries no item or option, only its intent
            pojo = new SpeechInstructionPOJO();
        } else if (result instanceof NluAppResult) {
            SpeechAppPOJO app = new SpeechAppPOJO();
            // The app name goes to Unity, not the package.
            app.appname = ((NluAppResult) result).getAppName();
            pojo = app;
        }
        pojo.status = status;
        pojo.resultInfo = text;
        if (result != null) {
            // Intent and domain come from the result even when the status is a failure.
            pojo.intent = result.getIntent();
            pojo.domain = result.getDomain();
        }
        // Every path through this method sends exactly one resultSpeech.
        UnityMessageSender.sendQuery(MessageId.resultSpeech, pojo);
    }
}
