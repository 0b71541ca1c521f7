/*
 * Builds the settings menu from an inflated layout. Once its children exist, it reads stored state
 * and fills each SettingItemView row with an icon, a label and either a switch or an arrow, and
 * every row's tap goes through one onClick. Most switch rows flip a stored boolean, start or stop
 * the matching push service, parser, observer or sound message, and update the switch. Each branch
 * then reports before and after values under the setting_menu_click event. Arrow rows open the
 * default-home flow, an update check, a share screen or feedback. refreshNotificationSwitches lets
 * outside code bring the chat-notification rows back in line with the current listener access.
 */
package com.jalmelio.assistant.setting.setting.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jalmelio.assistant.report.ReportAgent;
import com.jalmelio.assistant.setting.SettingResources;
import com.jalmelio.assistant.setting.monitor.missed.MissedCallObserver;
import com.jalmelio.assistant.setting.monitor.missed.MissedSmsObserver;
import com.jalmelio.assistant.setting.monitor.notification.NotificationAccess;
import com.jalmelio.assistant.setting.monitor.notification.NotificationDispatcher;
import com.jalmelio.assistant.setting.monitor.notification.parser.QQChatNotificationParser;
import com.jalmelio.assistant.setting.monitor.notification.parser.WXChatNotificationParser;
import com.jalmelio.assistant.setting.resolver.home.DefaultHomeSetting;
import com.jalmelio.assistant.setting.resolver.home.prefs.HomeGuidePrefs;
import com.jalmelio.assistant.setting.setting.FeedbackActivity;
import com.jalmelio.assistant.setting.setting.ShareActivity;
import com.jalmelio.assistant.setting.setting.prefs.SettingPreferences;
import com.jalmelio.assistant.setting.setting.update.UpdateChecker;
import com.jalmelio.assistant.unity.msg.MessageId;
import com.jalmelio.assistant.unity.msg.UnityMessageSender;
import com.jalmelio.mxutilslib.AppUtils;
import com.jalmelio.push.PushInitializer;
import com.jalmelio.share.pojo.SharePOJO;

/**
 * The main view of setting menu, which contains all the menu items.
 */
public class SettingMainView extends LinearLayout implements View.OnClickListener {
    /**
     * Context passed to the constructor, used for preferences, singletons and starting activities.
     * shareApp casts it to Activity, so a share tap needs this to be an Activity.
     */
    private Context context;
    // Item Views
    private SettingItemView homeItem;
    /**
     * Every row field is null until onFinishInflate binds it by id, so onClick and
     * refreshNotificationSwitches rely on inflation having finished.
     */
    private SettingItemView pushItem;
    private SettingItemView soundItem;
    private SettingItemView qqNoticeItem;
    private SettingItemView wechatNoticeItem;
    private SettingItemView dialNoticeItem;
    private SettingItemView smsNoticeItem;
    private SettingItemView updateItem;
    private SettingItemView shareItem;
    private SettingItemView feedbackItem;

    //判断是否锁定home键
    private boolean homeLockEnabled;
    /**
     * Installed version name, read once in loadSettingState and shown in the update row's notify
     * text. It is not re-read while this view lives.
     */
    private String versionName;

    /**
     * Passes null attributes to the two-argument constructor. Rows are bound only in
     * onFinishInflate, which runs for views inflated from a layout.
     */
    public SettingMainView(Context context) {
        this(context, null);
    }

    /**
     * Constructor used by layout inflation. It only stores the context; no rows or state are
     * loaded here.
     */
    public SettingMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        // Children exist only after inflation finishes. Each cast below expects the layout to hold
        // a SettingItemView under that id, and a different view type there would throw
        // ClassCastException.
        super.onFinishInflate();
        homeItem = (SettingItemView) findViewById(SettingResources.IdRes.as_setting_item_home);
        pushItem = (SettingItemView) findViewById(SettingResources.IdRes.as_setting_item_push);
        soundItem = (SettingItemView) findViewById(SettingResources.IdRes.as_setting_item_sound);
        // hideDivider is called on three rows only (sound, sms and feedback); the other rows keep
        // their dividers.
        soundItem.hideDivider();
        qqNoticeItem = (SettingItemView) findViewById(SettingResources.IdRes.as_setting_item_notice_qq);
        wechatNoticeItem = (SettingItemView) findViewById(SettingResources.IdRes.as_setting_item_notice_wechat);
        dialNoticeItem = (SettingItemView) findViewById(SettingResources.IdRes.as_setting_item_notice_dial);
        smsNoticeItem = (SettingItemView) findViewById(SettingResources.IdRes.as_setting_item_notice_sms);
        smsNoticeItem.hideDivider();
        updateItem = (SettingItemView) findViewById(SettingResources.IdRes.as_setting_item_update);
        shareItem = (SettingItemView) findViewById(SettingResources.IdRes.as_setting_item_share);
        feedbackItem = (SettingItemView) findViewById(SettingResources.IdRes.as_setting_item_feedback);
        feedbackItem.hideDivider();

        // Load settings status
        loadSettingState();
        // Setup menu items
        setupItems();
    }

    /**
     * Snapshot taken when inflation finishes. Both setupItems and onClick branch on
     * homeLockEnabled, so the home row keeps its switch or arrow form for this view's life even if
     * home-key mode changes later.
     */
    private void loadSettingState() {
        homeLockEnabled = DefaultHomeSetting.getInstance(context).isHomeKeyMode();
        versionName = AppUtils.getVerName(getContext());
    }

    /**
     * Must run after loadSettingState, because the home row's form and the update row's text
     * depend on it. Each switch starts from its stored preference, so on open the switches match
     * the persisted values.
     */
    private void setupItems() {
        if (homeLockEnabled) {
            // In home-key mode the row is a switch bound to the lock flag stored in
            // HomeGuidePrefs.
            homeItem.showSwitchItem(SettingResources.DrawableRes.as_setting_items_home_lock_icon, "锁定HOME键", HomeGuidePrefs.getResolverWithOpenHomeKey(context));
        } else {
            homeItem.showArrowItem(SettingResources.DrawableRes.as_setting_items_home_icon, "设置默认桌面");
            // Otherwise the row is an arrow, and it gets a notify tag only when isSelfDefault
            // reports this app as the current default home.
            if(DefaultHomeSetting.getInstance(context).isSelfDefault()){
                homeItem.setItemNotify("已设置");
            }
        }
        pushItem.showSwitchItem(SettingResources.DrawableRes.as_setting_items_push_icon, "资讯推送开关", SettingPreferences.getPushMessageSetting(context));
        soundItem.showSwitchItem(SettingResources.DrawableRes.as_setting_items_sound_icon, "人物音效开关", SettingPreferences.getUnitySoundSetting(context));
        qqNoticeItem.showSwitchItem(SettingResources.DrawableRes.as_setting_items_notice_icon, "QQ消息提醒", SettingPreferences.getQQNotifySetting(context));
        wechatNoticeItem.showSwitchItem(SettingResources.DrawableRes.as_setting_items_notice_icon, "微信消息提醒", SettingPreferences.getWXNotifySetting(context));
        dialNoticeItem.showSwitchItem(SettingResources.DrawableRes.as_setting_items_notice_icon, "未接来电提醒", SettingPreferences.getCallNotifySetting(context));
        smsNoticeItem.showSwitchItem(SettingResources.DrawableRes.as_setting_items_notice_icon, "未读短信提醒", SettingPreferences.getSmsNotifySetting(context));
        updateItem.showArrowItem(SettingResources.DrawableRes.as_setting_items_update_icon, "升级");
        // Built by string concatenation, so a null versionName would show as the text null inside
        // the label.
        updateItem.setItemNotify("当前："+ versionName + " 版本");
        shareItem.showArrowItem(SettingResources.DrawableRes.as_setting_items_share_icon, "分享");
        feedbackItem.showArrowItem(SettingResources.DrawableRes.as_setting_items_feedback_icon, "反馈");

        // One listener serves all ten rows, and onClick tells them apart only by view id.
        homeItem.setOnClickListener(this);
        pushItem.setOnClickListener(this);
        soundItem.setOnClickListener(this);
        qqNoticeItem.setOnClickListener(this);
        wechatNoticeItem.setOnClickListener(this);
        dialNoticeItem.setOnClickListener(this);
        smsNoticeItem.setOnClickListener(this);
        updateItem.setOnClickListener(this);
        shareItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
    }

    /**
     * If notification listener access has been revoked, QQ and WeChat reminders can no longer
     * work, so their stored settings are forced off, the switches follow and their parsers stop
     * (as a tap that turns the row off does, should access come back). Only settings that
     * are still on are written, and nothing changes while access is granted.
     */
    public void refreshNotificationSwitches() {
        if (!NotificationAccess.isListenerEnabled(getContext())) {
            if (SettingPreferences.getQQNotifySetting(getContext())) {
                SettingPreferences.setQQNotifySetting(getContext(), false);
                qqNoticeItem.setItemSwitch(false);
                NotificationDispatcher.getInstance(context).unregisterParser(QQChatNotificationParser.getInstance(context));
            }
            if (SettingPreferences.getWXNotifySetting(getContext())) {
                SettingPreferences.setWXNotifySetting(getContext(), false);
                wechatNoticeItem.setItemSwitch(false);
                NotificationDispatcher.getInstance(context).unregisterParser(WXChatNotificationParser.getInstance(context));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch compares id with one row's resource id. An id that matches none falls
        // through with no action and no report.
        final int id = v.getId();
        if (SettingResources.IdRes.as_setting_item_home == id) {
            // Uses the cached homeLockEnabled rather than re-reading it, so the branch always
            // matches the form the row was built in.
            if (homeLockEnabled) {
                /*
                 * HOME按钮拦截相关
                 */
                final boolean origin = HomeGuidePrefs.getResolverWithOpenHomeKey(context);
                // Toggle pattern shared by the switch rows: read the stored value, invert it,
                // write it back, then mirror it on the switch. Example: stored false gives
                // modified true, the switch turns on, and the report carries before_click_status
                // false and after_click_status true.
                final boolean modified = !origin;
                HomeGuidePrefs.setResolverWithOpenHomeKey(context, modified);
                homeItem.setItemSwitch(modified);
                // The report payload is a flat array of alternating keys and values: item, then
                // before_click_status, then after_click_status.
                ReportAgent.onEvent("setting_menu_click",
                        new String[] { "item", "lock_home_key",
                                "before_click_status", String.valueOf(origin),
                                "after_click_status", String.valueOf(modified) });
            } else {
              //设置默认桌面
                DefaultHomeSetting.getInstance(context).setDefaultHome(context,"setting_menu");
                // Arrow actions have no state to toggle, so both status values are the literal
                // string null.
                ReportAgent.onEvent("setting_menu_click",
                        new String[] { "item", "set_default",
                                        "before_click_status",  "null",
                                        "after_click_status", "null" });
            }
        } else if (SettingResources.IdRes.as_setting_item_push == id) {
            // Register PUSH service, or unregister PUSH service.
            final boolean origin = SettingPreferences.getPushMessageSetting(context);
            final boolean modified = !origin;
            // Push setup runs before the new value is stored. Turning on schedules initialisation
            // and turning off calls unregisterPush.
            if (modified) {
                PushInitializer.scheduleInit(context);
            } else {
                PushInitializer.unregisterPush(context);
            }
            // The stored flag and switch change only after the push call returns. If scheduleInit
            // or unregisterPush throws, both stay as they were.
            SettingPreferences.setPushMessageSetting(context, modified);
            pushItem.setItemSwitch(modified);
            ReportAgent.onEvent("setting_menu_click",
                    new String[] { "item", "message_push",
                            "before_click_status", String.valueOf(origin),
                            "after_click_status", String.valueOf(modified) });
        } else if (SettingResources.IdRes.as_setting_item_sound == id) {
            // Update unity sound setting
            final boolean origin = SettingPreferences.getUnitySoundSetting(context);
            final boolean modified = !origin;
            // The new value is stored before the voiceStateChange message is sent. The message
            // passes only an id, so a receiver that reads the preference on arrival sees the
            // flipped value.
            SettingPreferences.setUnitySoundSetting(context, modified);
            soundItem.setItemSwitch(modified);
            // Let unity know
            UnityMessageSender.sendQuery(MessageId.voiceStateChange);
            ReportAgent.onEvent("setting_menu_click",
                    new String[] { "item", "voice_switch",
                            "before_click_status", String.valueOf(origin),
                            "after_click_status", String.valueOf(modified) });
        } else if (SettingResources.IdRes.as_setting_item_notice_qq == id) {
            // Register handler for QQ notification
            final boolean origin = SettingPreferences.getQQNotifySetting(context);
            final boolean modified = !origin;
            if (modified) {
                // Turning on asks for listener access, but it registers the parser and stores true
                // whether or not access is granted at this point. refreshNotificationSwitches can
                // later force the row back off if access is still missing.
                NotificationAccess.ensureListenerEnabled(context, "setting_menu");
                NotificationDispatcher.getInstance(context)
                                      .registerParser(QQChatNotificationParser.getInstance(context));
            } else {
                NotificationDispatcher.getInstance(context)
                                      .unregisterParser(QQChatNotificationParser.getInstance(context));
            }
            SettingPreferences.setQQNotifySetting(context, modified);
            qqNoticeItem.setItemSwitch(modified);
            // Reports unknown when the row was turned on but the listener is not yet enabled at
            // this moment. For example, origin false, modified true and listener disabled give
            // after_click_status unknown. Turning off always reports false.
            String afterClickStatue = (modified && !NotificationAccess.isListenerEnabled(context))
                                      ? "unknown" : String.valueOf(modified);
            ReportAgent.onEvent("setting_menu_click",
                    new String[] { "item", "qq_message_notification",
                            "before_click_status", String.valueOf(origin),
                            "after_click_status", afterClickStatue });
        } else if (SettingResources.IdRes.as_setting_item_notice_wechat == id) {
            // Register handler for WeChat notification
            final boolean origin = SettingPreferences.getWXNotifySetting(context);
            final boolean modified = !origin;
            if (modified) {
                // Same flow as the QQ branch, using WXChatNotificationParser and the WX
                // preference, and reporting under weixin_message_notification.
                NotificationAccess.ensureListenerEnabled(context, "setting_menu");
                NotificationDispatcher.getInstance(context)
                                      .registerParser(WXChatNotificationParser.getInstance(context));
            } else {
                NotificationDispatcher.getInstance(context)
                                      .unregisterParser(WXChatNotificationParser.getInstance(context));
            }
            SettingPreferences.setWXNotifySetting(context, modified);
            wechatNoticeItem.setItemSwitch(modified);
            String afterClickStatue = (modified && !NotificationAccess.isListenerEnabled(context))
                                      ? "unknown" : String.valueOf(modified);
            ReportAgent.onEvent("setting_menu_click",
                    new String[] { "item", "weixin_message_notification",
                            "before_click_status", String.valueOf(origin),
                            "after_click_status", afterClickStatue });
        } else if (SettingResources.IdRes.as_setting_item_notice_dial == id) {
            // Register/Unregister call observer
            final boolean origin = SettingPreferences.getCallNotifySetting(context);
            final boolean modified = !origin;
            if (modified) {
                // The missed-call observer singleton is registered or unregistered before the new
                // flag is stored. Unlike the chat rows, no access check or unknown status applies
                // here.
                MissedCallObserver.getInstance(context).registerObserver();
            } else {
                MissedCallObserver.getInstance(context).unregisterObserver();
            }
            SettingPreferences.setCallNotifySetting(context, modified);
            dialNoticeItem.setItemSwitch(modified);
            ReportAgent.onEvent("setting_menu_click",
                    new String[] { "item", "missed_call_message_notification",
                            "before_click_status", String.valueOf(origin),
                            "after_click_status", String.valueOf(modified) });
        } else if (SettingResources.IdRes.as_setting_item_notice_sms == id) {
            // Register/Unregister sms observer
            final boolean origin = SettingPreferences.getSmsNotifySetting(context);
            final boolean modified = !origin;
            if (modified) {
                // Mirrors the call branch with the sms observer singleton and the sms preference.
                MissedSmsObserver.getInstance(context).registerObserver();
            } else {
                MissedSmsObserver.getInstance(context).unregisterObserver();
            }
            SettingPreferences.setSmsNotifySetting(context, modified);
            smsNoticeItem.setItemSwitch(modified);
            ReportAgent.onEvent("setting_menu_click",
                    new String[] { "item", "sms_message_notification",
                            "before_click_status", String.valueOf(origin),
                            "after_click_status", String.valueOf(modified) });
        } else if (SettingResources.IdRes.as_setting_item_update == id) {
            // Do app update
            Context context = getContext();
            // A local variable from getContext() shadows the field here. The update check runs
            // only when that context is an Activity; otherwise nothing happens, but the report is
            // still sent.
            if (context instanceof Activity) {
                UpdateChecker.checkForUpdate((Activity) context, false);
            }
            ReportAgent.onEvent("setting_menu_click",
                    new String[] { "item", "app_update",
                            "before_click_status", "null",
                            "after_click_status", "null" });
        } else if (SettingResources.IdRes.as_setting_item_share == id) {
            // The report below is sent only after shareApp returns normally.
            shareApp();
            ReportAgent.onEvent("setting_menu_click",
                    new String[] { "item", "share",
                            "before_click_status", "null",
                            "after_click_status", "null" });
        } else if (SettingResources.IdRes.as_setting_item_feedback == id) {
            // Setup feedback
            context.startActivity(new Intent(context, FeedbackActivity.class));
            ReportAgent.onEvent("setting_menu_click",
                    new String[] { "item", "feedback",
                            "before_click_status", "null",
                            "after_click_status", "null" });
        }
    }

    /**
     * Fills a SharePOJO with fixed title, description, link and icon, and passes it to
     * ShareActivity as the SHAREPOJO extra, with from set to setting_menu to mark where the share
     * started. It is started for a result with request code 101, so the hosting Activity's
     * onActivityResult receives the outcome under that code. FLAG_ACTIVITY_NO_HISTORY keeps the
     * share screen out of the back stack once the user leaves it.
     */
    private void shareApp(){
        SharePOJO sharePOJO = new SharePOJO();
        sharePOJO.setTitle("Master！有人给你发消息啦~");
        sharePOJO.setDescription("你的好友跟你分享了好玩的APP哦~快来看看吧！");
        sharePOJO.setLink("https://share.example/activity/airshare.html?type=air");
        sharePOJO.setIcon("http://images.example/25bc37904999fba649b8bdad0f00353ed0ccbeac");
        Intent intent = new Intent(context, ShareActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("SHAREPOJO",sharePOJO);
        intent.putExtra("from","setting_menu");
        ((Activity)context).startActivityForResult(intent,101);
    }


}
