/*
 * A scrolling profile screen that stacks cards in a container and keeps them current from Unity
 * messages. After inflation it finds the container and registers five listeners on the
 * UnityMessageReceiver singleton. initCards then fills the container: the role and support cards
 * are always added, while the guide, daily, fashion and achievement cards are added only if
 * LevelOpenManager allows them at the current level. The listeners parse JSON with TaskGson and
 * refresh whichever cards exist, and onResume refreshes the role, fashion and achievement cards.
 */
package com.jalmelio.assistant.setting.profile;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jalmelio.assistant.setting.SettingResources;
import com.jalmelio.assistant.setting.level.LevelOpenManager;
import com.jalmelio.assistant.setting.profile.callback.Callback;
import com.jalmelio.assistant.setting.profile.card.AchieveCardView;
import com.jalmelio.assistant.setting.profile.card.DailyCardView;
import com.jalmelio.assistant.setting.profile.card.FashionCardView;
import com.jalmelio.assistant.setting.profile.card.GuideCardView;
import com.jalmelio.assistant.setting.profile.card.MineCardView;
import com.jalmelio.assistant.setting.profile.card.SupportCardView;
import com.jalmelio.assistant.unity.listener.RepeatingListener;
import com.jalmelio.assistant.unity.msg.MessageId;
import com.jalmelio.assistant.unity.msg.UnityMessageReceiver;
import com.jalmelio.assistant.unity.pojo.AchieveItemUpdatePOJO;
import com.jalmelio.assistant.unity.pojo.CardShowListPOJO;
import com.jalmelio.assistant.unity.pojo.RefreshRolePOJO;
import com.jalmelio.assistant.unity.pojo.RefreshTaskPOJO;
import com.jalmelio.assistant.unity.pojo.gson.TaskGson;
import com.jalmelio.mxutilslib.LogUtils;

public class ProfileMainView extends ScrollView implements View.OnClickListener {

    /**
     * Set in onFinishInflate; initCards dereferences it, so it must not run before inflation
     * finishes.
     */
    private LinearLayout cardContainer;

    protected Activity launcher;

    /**
     * Card fields stay null until initCards creates them, and the level-gated ones stay null while
     * locked; every listener and onResume checks for null.
     */
    private MineCardView roleCard;
    private GuideCardView guideCard;
    private DailyCardView dailyCard;
    private FashionCardView clothingCard;
    private AchieveCardView achievementCard;
    private SupportCardView supportCard;

    private Callback assistantInterface;

    public ProfileMainView(Context context) {
        super(context);
    }

    public ProfileMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initViews();

        // Listeners go into the receiver singleton, which keeps referencing this view; nothing in
        // this class removes them.
        initRefreshReceiver();
    }

    private void initViews() {
        cardContainer = (LinearLayout) findViewById(SettingResources.IdRes.as_profile_card_main_layout);
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Must be set before initCards, because the fashion card receives the value at the moment it
     * is created.
     */
    public void setAssistantInterface(Callback assistantInterface) {
        this.assistantInterface = assistantInterface;
    }

    public void setLauncher(Activity launcher) {
        this.launcher = launcher;
    }


    public void initRefreshReceiver(){
        RepeatingListener refreshRoleListener = new RepeatingListener() {
            @Override
            public void onMessage(String message) {
                // Parsing runs on the thread that delivers the message; only the card update is
                // posted to the main looper, where views may be touched.
                final RefreshRolePOJO refreshRolePOJO = TaskGson.getRefreshRoleGson().fromJson(message, RefreshRolePOJO.class);
                LogUtils.logMessage("airlauncher ProfileMainView initRefreshReceiver refreshRolePOJO = " + refreshRolePOJO);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The field is read when the Runnable runs, so a role card created by
                        // initCards after the message arrived still gets the data.
                        if (roleCard != null) {
                            roleCard.refreshChildView(refreshRolePOJO);
                        }
                    }
                });
            }
        };
        UnityMessageReceiver.getInstance().addListener(MessageId.RefreshRoleData, refreshRoleListener);

        RepeatingListener refreshTaskListener = new RepeatingListener() {
            @Override
            public void onMessage(String message) {
                final RefreshTaskPOJO refreshTaskPOJO = TaskGson.getRefreshTaskGson().fromJson(message, RefreshTaskPOJO.class);
                // type picks the target card: Guide goes to guideCard, Daily to dailyCard and
                // Achievement to achievementCard; any other value is dropped.
                final int type = refreshTaskPOJO.mType.getValue();
                LogUtils.logMessage("airlauncher ProfileMainView initRefreshReceiver refreshTaskPOJO = " + refreshTaskPOJO);
                LogUtils.logMessage("airlauncher ProfileMainView initRefreshReceiver type = " + type);

                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (type == RefreshTaskPOJO.DataType.Guide.getValue()) {
                            LogUtils.logMessage("airlauncher ProfileMainView initRefreshReceiver mGuideCardView = " + guideCard);
                            if (guideCard != null) {
                                guideCard.refreshChildView(refreshTaskPOJO);
                            }
                        } else if (type == RefreshTaskPOJO.DataType.Daily.getValue()) {
                            if (dailyCard != null) {
                                dailyCard.refreshChildView(refreshTaskPOJO);
                            }
                        } else if (type == RefreshTaskPOJO.DataType.Achievement.getValue()) {
                            if (achievementCard != null) {
                                achievementCard.refreshChildView(refreshTaskPOJO);
                            }
                        }
                    }
                });
            }
        };
        UnityMessageReceiver.getInstance().addListener(MessageId.RefreshTaskData, refreshTaskListener);

        RepeatingListener refreshAchieveItemListener = new RepeatingListener() {
            @Override
            public void onMessage(String message) {
                // Single achievement item updates use the reward Gson and only ever reach the
                // achievement card.
                final AchieveItemUpdatePOJO achieveItemUpdatePOJO = TaskGson.getRewardGson().fromJson(message, AchieveItemUpdatePOJO.class);
                LogUtils.logMessage("airlauncher ProfileMainView initRefreshReceiver achieveItemUpdatePOJO = " + achieveItemUpdatePOJO);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (achievementCard != null) {
                            achievementCard.refreshChildView(achieveItemUpdatePOJO);
                        }
                    }
                });
            }
        };
        UnityMessageReceiver.getInstance().addListener(MessageId.SyncAchieveData, refreshAchieveItemListener);

        RepeatingListener guideListener = new RepeatingListener() {
            @Override
            public void onMessage(String message) {
                // Guide and daily sync messages ignore the payload and call refreshData directly
                // on the delivering thread, with no post to the main looper.
                LogUtils.logMessage("airlauncher ProfileMainView initRefreshReceiver SyncGuideData begin. ");
                if (guideCard != null) {
                    guideCard.refreshData();
                }
            }
        };
        UnityMessageReceiver.getInstance().addListener(MessageId.SyncGuideData, guideListener);

        RepeatingListener dailyListener = new RepeatingListener() {
            @Override
            public void onMessage(String message) {
                LogUtils.logMessage("airlauncher ProfileMainView initRefreshReceiver RefreshDailyData begin. ");
                if (dailyCard != null) {
                    dailyCard.refreshData();
                }
            }
        };
        UnityMessageReceiver.getInstance().addListener(MessageId.RefreshDailyData, dailyListener);

    }

    public void initCards() {
        // Old cards are cleared first, so calling this again rebuilds the column with new card
        // instances.
        cardContainer.removeAllViews();

        // The order of addView calls sets the vertical order: role card on top, support card at
        // the bottom.
        roleCard = new MineCardView(getContext());
        roleCard.refreshData();
        cardContainer.addView(roleCard);

        if (LevelOpenManager.getInstance().isCardShowWithLevel(CardShowListPOJO.CardOpenType.Guide)) {
            guideCard = new GuideCardView(getContext());
            guideCard.refreshData();
            cardContainer.addView(guideCard);
        }

        if (LevelOpenManager.getInstance().isCardShowWithLevel(CardShowListPOJO.CardOpenType.Daily)) {
            dailyCard = new DailyCardView(getContext());
            dailyCard.refreshData();
            cardContainer.addView(dailyCard);
        }

        if (LevelOpenManager.getInstance().isCardShowWithLevel(CardShowListPOJO.CardOpenType.Clothing)) {
            clothingCard = new FashionCardView(getContext());
            clothingCard.refreshData();
            // The fashion card gets whatever callback is set at this moment; a later
            // setAssistantInterface does not reach it.
            clothingCard.setAssistantInterface(assistantInterface);
            cardContainer.addView(clothingCard);
        }

        if (LevelOpenManager.getInstance().isCardShowWithLevel(CardShowListPOJO.CardOpenType.Achievement)) {
            achievementCard = new AchieveCardView(getContext());
            achievementCard.refreshData();
            cardContainer.addView(achievementCard);
        }

        supportCard = new SupportCardView(getContext());
        supportCard.refreshData();
        cardContainer.addView(supportCard);
    }

    /**
     * The role card always refreshes; the fashion and achievement cards refresh only if they judge
     * it needed; the guide and daily cards rely on sync messages.
     */
    public void onResume() {
        LogUtils.logWithTag("jalmelio", "airlauncher ProfileMainView onResume begin.");
        if (roleCard != null) {
            roleCard.refresh();
        }

        if (clothingCard != null) {
            clothingCard.refreshIfNeeded();
        }

        if (achievementCard != null) {
            achievementCard.refreshIfNeeded();
        }
    }
}
