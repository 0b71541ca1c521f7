/*
 * Robolectric tests for the launcher's profile cards, which start empty and are filled only by
 * Unity messages. Each test starts LauncherActivity and sends replies or pushes through unity(),
 * which wraps a JSON body in a MsgId envelope for UnityManager.receiveMessage and then drains the
 * main looper. Assertions read the card views, toasts, the Activities and services the launcher
 * starts, and the messages it sends back through UnityPlayer.getSentMessages. Login state and
 * static singletons are shared across tests, so @Before and @After reset them. Cards show
 * logged-in data only after login() pauses and resumes the launcher.
 */
package com.jalmelio.assistant.setting.profile;

import static com.jalmelio.Statics.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalmelio.assistant.LauncherActivity;
import com.jalmelio.assistant.R;
import com.jalmelio.assistant.setting.level.LevelOpenManager;
import com.jalmelio.assistant.setting.profile.achieve.ProfileAchieveActivity;
import com.jalmelio.assistant.setting.profile.daily.ProfileDailyActivity;
import com.jalmelio.assistant.setting.profile.daily.ProfileDailyDetailActivity;
import com.jalmelio.assistant.setting.profile.fashion.storage.CharacterFileUtils;
import com.jalmelio.assistant.setting.profile.forum.ForumWebActivity;
import com.jalmelio.assistant.setting.profile.guide.ProfileGuideActivity;
import com.jalmelio.assistant.setting.profile.guide.ProfileGuideDetailActivity;
import com.jalmelio.assistant.setting.profile.logs.ProfileLogActivity;
import com.jalmelio.assistant.setting.profile.mine.activity.MineRelationActivity;
import com.jalmelio.assistant.setting.profile.mine.activity.MineRoleActivity;
import com.jalmelio.assistant.setting.profile.mine.activity.MineUserActivity;
import com.jalmelio.assistant.setting.profile.mine.prefs.ProfilePrefs;
import com.jalmelio.assistant.setting.setting.SettingActivity;
import com.jalmelio.assistant.unity.UnityManager;
import com.jalmelio.mxauth.entity.UserAuthInfo;
import com.jalmelio.mxauth.srv.AuthManager;
import com.jalmelio.mxauth.ui.activities.LoginActivity;
import com.jalmelio.mxutilslib.MXNetStatusUtils;
import com.jalmelio.sdk.statistics.entity.MxContent;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The profile page's cards in the started launcher, filled by Unity's replies as the engine sends them. */
@RunWith(RobolectricTestRunner.class)
public class ProfileCardsTest {

    /**
     * Role data for message 1001. The card is expected to show AccompanyVigor 250 as "250" and
     * mExp/mExpNeed as "30/100". mRelation 3 should pick the third relation drawable, and
     * mRelationStar 2 should light two stars. AccompanyDays 12 shows only after login. Single
     * quotes become double quotes in unity().
     */
    static final String ROLE = "{'mName':'小艾','mExp':30,'mExpNeed':100,'mRelation':3,'mRelationStar':2,'AccompanyDays':12,'AccompanyVigor':250}";
    /**
     * Shared reward fragment spliced into the lists below; it is not valid JSON alone. The detail
     * screens show the Type 2 value as "+20" on the accompany field and the Type 1 value as "-5"
     * on the emotion field, so the sign is kept.
     */
    static final String REWARDS = "'RewardDatas':[{'Type':2,'Id':1,'Name':'元气','RewardValue':20},{'Type':1,'Id':2,'Name':'经验','RewardValue':-5}]";
    /**
     * Three guide items. Only the first is complete and has steps and rewards. The second has no
     * RewardDatas key and the third has an empty array, so a detail screen must cope with both.
     * The card shows two rows, yet its counter counts all three: "完成：1/3".
     */
    static final String GUIDES = "[{'Id':1,'name':'认识艾米','KeyDescribe':'打个招呼','ParticularDescribe':'点一点艾米','PhotoExhibition':'hello',"
            + "'SimpleFlow1':'一','SimpleFlow2':'二','SimpleFlow3':'三','CurrentValue':1,'TargetValue':1,'IsComplete':true," + REWARDS + "},"
            + "{'Id':2,'name':'换装','ParticularDescribe':'换一件','CurrentValue':0,'TargetValue':1,'IsComplete':false},"
            + "{'Id':3,'name':'语音','CurrentValue':0,'TargetValue':1,'IsComplete':false,'RewardDatas':[]}]";
    /**
     * Daily items use different key spellings from the guides (key_describe, particular_describe,
     * Whisper_describe). The first row's number is CurrentValue/TargetValue, "1/3", and the card
     * counter is one completed out of three.
     */
    static final String DAILIES = "[{'Id':11,'name':'早安','key_describe':'早上来看看','particular_describe':'早上好','Whisper_describe':'悄悄话',"
            + "'CurrentValue':1,'TargetValue':3,'IsComplete':false," + REWARDS + "},"
            + "{'Id':12,'name':'晚安','CurrentValue':1,'TargetValue':1,'IsComplete':true,'RewardDatas':[]},"
            + "{'Id':13,'name':'午安','CurrentValue':0,'TargetValue':1,'IsComplete':false,'RewardDatas':[]}]";
    /**
     * Four achievements, of which only Id 21 is complete. The card grid holds three of them and
     * the full screen holds four. With Star 2, Id 23 lights two full stars on the card.
     */
    static final String ACHIEVES = "[{'Id':21,'Star':3,'name':'初次见面','CurrentValue':1,'TargetValue':1,'IsComplete':true," + REWARDS + "},"
            + "{'Id':22,'Star':1,'name':'百日陪伴','CurrentValue':30,'TargetValue':100,'IsComplete':false,'RewardDatas':[]},"
            + "{'Id':23,'Star':2,'name':'时尚达人','CurrentValue':2,'TargetValue':4,'IsComplete':false,'RewardDatas':[]},"
            + "{'Id':24,'Star':0,'name':'夜猫子','CurrentValue':0,'TargetValue':7,'IsComplete':false,'RewardDatas':[]}]";
    /**
     * Five outfits with currentId 1. Id 2 has IsHas false, and its tile is expected to carry the
     * shade image. The card grid is expected to hold four of the five.
     */
    static final String CLOTHES = "{'currentList':[{'ClothingId':1,'Name':'本衣','ClothingName':'Base','mAcquireCondition':1,'IsHas':true},"
            + "{'ClothingId':2,'Name':'粉色裙子','ClothingName':'Pink','mAcquireCondition':2,'IsHas':false},"
            + "{'ClothingId':3,'Name':'学生装','ClothingName':'School','mAcquireCondition':2,'IsHas':true},"
            + "{'ClothingId':4,'Name':'兔女郎','ClothingName':'Bunny','mAcquireCondition':2,'IsHas':true},"
            + "{'ClothingId':5,'Name':'泳装','ClothingName':'Swim','mAcquireCondition':2,'IsHas':true}],'currentId':1}";

    /**
     * Robolectric's application, used for auth, started services and the connectivity service.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so login() can pause and resume the same launcher.
     */
    private ActivityController<LauncherActivity> controller;
    private LauncherActivity launcher;

    /**
     * Resets LevelOpenManager's static instance before the launcher is built, so no level state
     * from an earlier test reaches it. setup() runs create, start and resume, and idle() then runs
     * the work those steps posted.
     */
    @Before
    public void startLauncher() throws Exception {
        set(LevelOpenManager.class, null, "instance", null);
        controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        launcher = controller.get();
        idle();
    }

    /**
     * Logs out by passing the auth info parsed from null, then resets ProfilePrefs and
     * LevelOpenManager. Every test therefore starts logged out, which the login-entry assertions
     * rely on.
     */
    @After
    public void loggedOutAgain() throws Exception {
        AuthManager.getInstance(app).onAuthStateChanged(UserAuthInfo.fromJson(null));
        set(ProfilePrefs.class, null, "prefs", null);
        set(LevelOpenManager.class, null, "instance", null);
    }

    /** Unity's reply or push: MsgBody is JSON text. */
    static void unity(int id, String body) {
        // MsgBody is added as a string property, so the body goes out as escaped JSON text inside
        // the envelope, not as a nested object.
        JsonObject message = new JsonObject();
        message.addProperty("MsgId", id);
        // Every apostrophe in the body becomes a double quote, so test data may hold no literal
        // apostrophe.
        message.addProperty("MsgBody", body.replace('\'', '"'));
        UnityManager.receiveMessage(message.toString());
        // Handlers post their UI updates to the main looper, so without this the assertions would
        // run against stale views.
        idle();
    }

    /**
     * Runs everything queued on the main looper. Robolectric's paused looper does not run it on
     * its own.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fakes a login with token t, uid 7 and nickname Tom. The pause and resume make the launcher
     * re-read it: before this, the card shows default names and the login entry.
     */
    private void login() {
        AuthManager.getInstance(app).onAuthStateChanged(UserAuthInfo.fromJson("{'token':'t','user':{'uid':7,'nickname':'Tom'}}".replace('\'', '"')));
        controller.pause().resume();
    }

    private void openCards() {
        unity(1403, "{'mList':[1,2,3,4]}");
    }

    /**
     * Unchecked cast. If the requested type is wrong, a ClassCastException is thrown at the
     * caller's assignment, not here.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) launcher.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) launcher.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The started Activity's Intent as the system hands it over: through a Parcel. */
    private static Intent started(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        copy.setExtrasClassLoader(ProfileCardsTest.class.getClassLoader());
        return copy;
    }

    /**
     * Takes the start from both the for-result queue and the plain queue, and checks they are the
     * same Intent. Clearing both queues keeps a later check from seeing an old login start. The
     * login is expected to use request code 100.
     */
    private void assertLoginStarted() {
        ShadowActivity.IntentForResult login = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(login.intent, shadowOf(launcher).getNextStartedActivity());
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(100, login.requestCode);
    }

    /**
     * Counts children whose drawable was created from litResId. For example, mRelationStar 2 gives
     * 2. Every child must be an ImageView with a drawable, or this throws.
     */
    private static int litStars(ViewGroup stars, int litResId) {
        int lit = 0;
        for (int i = 0; i < stars.getChildCount(); i++) {
            if (shadowOf(((ImageView) stars.getChildAt(i)).getDrawable()).getCreatedFromResId() == litResId) {
                lit++;
            }
        }
        return lit;
    }

    /**
     * Callers record the list size first and pass it as before, so only messages sent since then
     * are returned. List.toString yields "[a, b]", which is why the outfit test matches against a
     * trailing "]".
     */
    private String sentSince(int before) {
        List<String> sent = UnityPlayer.getSentMessages();
        return sent.subList(before, sent.size()).toString();
    }

    @Test
    public void roleCardShowsTheRoleAndOpensItsScreens() {
        // The role values show even while logged out. Only the names and the login entry depend on
        // login.
        unity(1001, ROLE);
        assertEquals("250", text(R.id.as_profile_card_mine_accompany_view_text));
        assertEquals("30/100", text(R.id.as_profile_card_mine_emotion_view_text));
        ImageView relation = view(R.id.as_profile_card_mine_relation_img);
        assertEquals(R.drawable.as_profile_card_mine_relation_third, shadowOf(relation.getDrawable()).getCreatedFromResId());
        assertEquals(2, litStars(view(R.id.as_profile_card_mine_relation_star_layout), R.drawable.as_profile_card_mine_relation_star_up));
        // logged out: the default names and the login entry
        assertEquals("艾米莉娅", text(R.id.as_profile_card_mine_role_view_text));
        assertEquals("中二少年", text(R.id.as_profile_card_mine_user_view_text));
        assertEquals(View.VISIBLE, view(R.id.as_profile_card_mine_login_layout).getVisibility());
        // While logged out, each of these four entries must start the login screen.
        for (int id : new int[] {R.id.as_profile_card_mine_role_view_layout, R.id.as_profile_card_mine_user_view_layout,
                R.id.as_profile_card_mine_relation_layout, R.id.as_profile_card_mine_login_layout}) {
            view(id).performClick();
            assertLoginStarted();
        }
        // The toast is reset before each click, so the startsWith check reads this click's toast
        // and not one left from the click before.
        for (int id : new int[] {R.id.as_profile_card_mine_emotion_view_layout, R.id.as_profile_card_mine_emotion_view_text}) {
            ShadowToast.reset();
            view(id).performClick();
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("情感颗粒"));
        }
        // No reset is needed here, because this toast's text differs from the emotion toasts.
        view(R.id.as_profile_card_mine_accompany_view_layout).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("陪伴元气"));

        login();
        assertEquals(View.GONE, view(R.id.as_profile_card_mine_login_layout).getVisibility());
        // After login the names come from the role's mName and the user's nickname instead of the
        // defaults.
        assertEquals("小艾", text(R.id.as_profile_card_mine_role_view_text));
        assertEquals("Tom", text(R.id.as_profile_card_mine_user_view_text));
        assertEquals("陪伴天数：12天", text(R.id.as_profile_card_mine_accompanied_day_tv));
        // Once logged in, the same entries open their screens instead of the login.
        view(R.id.as_profile_card_mine_role_view_layout).performClick();
        started(launcher, MineRoleActivity.class);
        view(R.id.as_profile_card_mine_user_view_layout).performClick();
        started(launcher, MineUserActivity.class);
        view(R.id.as_profile_card_mine_relation_layout).performClick();
        started(launcher, MineRelationActivity.class);
    }

    @Test
    public void guideCardOpensTheListAndTheDetail() {
        // The cards are enabled first with message 1403, whose list is [1,2,3,4].
        openCards();
        unity(1050, GUIDES);
        ViewGroup rows = view(R.id.as_profile_card_guide_layout);
        assertEquals(2, rows.getChildCount());
        assertEquals("认识艾米", text(rows.getChildAt(0), R.id.as_profile_guide_item_title_iv));
        // The counter counts IsComplete over all three items, while the card shows only two rows.
        assertEquals("完成：1/3", text(R.id.as_profile_card_guide_number_tv));

        login();
        view(R.id.as_profile_card_guide_more_iv).performClick();
        // The list screen is built from the Intent the launcher started, so it shows exactly what
        // the launcher passed it: all three items.
        Activity list = Robolectric.buildActivity(ProfileGuideActivity.class, started(launcher, ProfileGuideActivity.class)).setup().get();
        ViewGroup content = (ViewGroup) list.findViewById(R.id.as_profile_guide_content);
        assertEquals(3, content.getChildCount());
        content.getChildAt(0).performClick();
        View page = Robolectric.buildActivity(ProfileGuideDetailActivity.class, started(list, ProfileGuideDetailActivity.class))
                .setup().get().findViewById(android.R.id.content);
        assertEquals("点一点艾米", text(page, R.id.as_profile_guide_defail_content_iv));
        // The three SimpleFlow fields fill the three step views in order.
        assertEquals("一二三", text(page, R.id.as_profile_guide_defail_step_first_iv)
                + text(page, R.id.as_profile_guide_defail_step_second_iv) + text(page, R.id.as_profile_guide_defail_step_third_iv));
        assertEquals("+20 -5", text(page, R.id.as_profile_guide_defail_accompany_iv) + " " + text(page, R.id.as_profile_guide_defail_emotion_iv));
        // an item that comes without rewards
        content.getChildAt(1).performClick();
        // The second item has no RewardDatas key, and the detail must still open and show its
        // ParticularDescribe.
        page = Robolectric.buildActivity(ProfileGuideDetailActivity.class, started(list, ProfileGuideDetailActivity.class))
                .setup().get().findViewById(android.R.id.content);
        assertEquals("换一件", text(page, R.id.as_profile_guide_defail_content_iv));
    }

    @Test
    public void dailyCardOpensTheListAndTheDetail() {
        openCards();
        unity(1007, DAILIES);
        ViewGroup rows = view(R.id.as_profile_card_daily_layout);
        assertEquals(2, rows.getChildCount());
        // The row number is CurrentValue/TargetValue of the first daily: 1/3.
        assertEquals("1/3", text(rows.getChildAt(0), R.id.as_profile_daily_item_number_iv));
        assertEquals("完成：1/3", text(R.id.as_profile_card_daily_number_tv));

        login();
        view(R.id.as_profile_card_daily_more_iv).performClick();
        Activity list = Robolectric.buildActivity(ProfileDailyActivity.class, started(launcher, ProfileDailyActivity.class)).setup().get();
        ViewGroup content = (ViewGroup) list.findViewById(R.id.as_profile_daily_content);
        assertEquals(3, content.getChildCount());
        content.getChildAt(0).performClick();
        View page = Robolectric.buildActivity(ProfileDailyDetailActivity.class, started(list, ProfileDailyDetailActivity.class))
                .setup().get().findViewById(android.R.id.content);
        // Four detail fields joined with spaces: particular_describe, Whisper_describe, then the
        // two reward values from REWARDS.
        assertEquals("早上好 悄悄话 +20 -5", text(page, R.id.as_profile_daily_defail_content_iv) + " " + text(page, R.id.as_profile_daily_defail_toast_iv)
                + " " + text(page, R.id.as_profile_daily_defail_accompany_iv) + " " + text(page, R.id.as_profile_daily_defail_emotion_iv));
    }

    @Test
    public void achievementCardOpensTheGridWithItsFilter() {
        openCards();
        unity(1010, ACHIEVES);
        GridView grid = view(R.id.as_profile_card_achieve_gridview);
        assertEquals(3, grid.getAdapter().getCount());
        // Child 2 is Id 23 with Star 2, so two stars are full.
        assertEquals(2, litStars((ViewGroup) grid.getChildAt(2).findViewById(R.id.as_profile_card_achieve_item_star_layout),
                R.drawable.as_profile_achieve_full_star));

        login();
        // Tapping any card item opens the full screen.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // Counted after the tap, so the 1402 request below comes from building the full screen or
        // from the idle after it.
        int before = UnityPlayer.getSentMessages().size();
        Activity screen = Robolectric.buildActivity(ProfileAchieveActivity.class, started(launcher, ProfileAchieveActivity.class)).setup().get();
        idle();
        assertTrue(sentSince(before).contains("\"MsgId\":1402"));
        GridView all = (GridView) screen.findViewById(R.id.as_profile_achieve_gridview);
        assertEquals(4, all.getAdapter().getCount());
        // Only Id 21 of the four is complete.
        assertEquals("已完成1/4个成就", ((TextView) screen.findViewById(R.id.as_profile_achieve_finished_tv)).getText().toString());
        ((CheckBox) screen.findViewById(R.id.as_profile_achieve_checkbox)).setChecked(true);
        // Checking the box filters the grid from four items to three.
        assertEquals(3, all.getAdapter().getCount());
    }

    @Test
    public void outfitTapAsksUnityToChangeAndTellsTheAnswer() throws Exception {
        openCards();
        // Message 1500 with list [6] comes before the outfit taps. Without it,
        // outfitChangeWaitsForItsLevel shows that a tap only opens a dialog.
        unity(1500, "{'mList':[6]}");
        login();
        unity(1200, CLOTHES);
        // Writes a one-byte file named "bunny" into the character directory. The fourth tile
        // (Bunny) then gets past the resource check that the third tile (School) fails.
        File bunny = new File(CharacterFileUtils.getCharacterDir(launcher), "bunny");
        try (FileOutputStream out = new FileOutputStream(bunny)) {
            out.write(1);
        }
        GridView grid = view(R.id.as_profile_card_fashion_gridview);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.as_profile_card_fashion_item_shade_image).getVisibility());

        // Expected toasts for the first three tiles: already worn (currentId 1), not owned (IsHas
        // false), and resource not downloaded (no file).
        String[] toasts = {"【本衣】已穿戴", "【粉色裙子】未获得", "【学生装】资源未下载"};
        for (int i = 0; i < toasts.length; i++) {
            grid.performItemClick(grid.getChildAt(i), i, i);
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(toasts[i]));
        }
        int before = UnityPlayer.getSentMessages().size();
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        idle();
        // The change request must be the last message sent: MsgId 1201, MsgBack true, and a body
        // of escaped JSON holding currentId 4.
        assertTrue(sentSince(before).endsWith("{\"MsgId\":1201,\"MsgBack\":true,\"MsgBody\":\"{\\\"currentId\\\":4}\"}]"));
        // A reply with currentId -1 is treated as a failed change and gives the failure toast.
        unity(1201, "{'currentId':-1}");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("更换不成功"));

        grid.performItemClick(grid.getChildAt(3), 3, 3);
        // Drains every service start queued so far, so the next one read is the report from this
        // successful change.
        while (shadowOf(app).getNextStartedService() != null) {
            // the reports so far
        }
        // On success the launcher shows the success toast and moves the pager to item 1. It also
        // starts a service carrying an MxContent report under "event_data".
        unity(1201, "{'currentId':4}");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("更换成功"));
        assertEquals(1, ((ViewPager) view(R.id.as_launcher_pager)).getCurrentItem());
        MxContent report = shadowOf(app).getNextStartedService().getParcelableExtra("event_data");
        assertEquals("dress_up_change {clothes_id=4, position=left_card}", report.eventId + " " + report.extras);
        // Bunny now counts as worn, so another tap only toasts instead of sending a new request.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("【兔女郎】已穿戴"));
    }

    @Test
    public void supportCardOpensForumSettingsAndGuide() {
        // Before any 1403 message the support grid has three entries, started in order: forum,
        // settings, guide.
        GridView grid = view(R.id.as_profile_card_support_gridview);
        Class<?>[] screens = {ForumWebActivity.class, SettingActivity.class, ProfileGuideActivity.class};
        assertEquals(3, grid.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            grid.performItemClick(grid.getChildAt(i), i, i);
            started(launcher, screens[i]);
        }
        // the guide card shows: the guide entry goes
        openCards();
        // Looked up again, because the message may replace the grid's content.
        grid = view(R.id.as_profile_card_support_gridview);
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void unityPushesRefreshTheCards() {
        openCards();
        unity(1001, ROLE);
        unity(1050, GUIDES);
        unity(1007, DAILIES);
        unity(1010, ACHIEVES);
        login();

        // A 1401 push with mBindingPropertys 0 sets the accompanied days to its mPropertyValue.
        unity(1401, "{'mPropertyValue':20,'mBindingPropertys':0}");
        assertEquals("陪伴天数：20天", text(R.id.as_profile_card_mine_accompanied_day_tv));
        // With mBindingPropertys 7, the same push sets the relation stars instead: four lit.
        unity(1401, "{'mPropertyValue':4,'mBindingPropertys':7}");
        assertEquals(4, litStars(view(R.id.as_profile_card_mine_relation_star_layout), R.drawable.as_profile_card_mine_relation_star_up));
        // A 1400 update with mType 1 marks guide Id 2 complete. The counter goes from 1/3 to 2/3,
        // and the second row shows the completed state.
        unity(1400, "{'mType':1,'mDataId':2,'mCurrentValue':1,'IsComplete':true}");
        assertEquals("完成：2/3", text(R.id.as_profile_card_guide_number_tv));
        assertEquals("完成", text(((ViewGroup) view(R.id.as_profile_card_guide_layout)).getChildAt(1), R.id.as_profile_guide_item_state_iv));
        // mType 2 does the same for daily Id 13: 2/3.
        unity(1400, "{'mType':2,'mDataId':13,'mCurrentValue':1,'IsComplete':true}");
        assertEquals("完成：2/3", text(R.id.as_profile_card_daily_number_tv));
        // mType 3 updates achievement Id 22 to 50 of its target 100. The extra idle lets the grid
        // rebind before the progress bar is read.
        unity(1400, "{'mType':3,'mDataId':22,'mCurrentValue':50,'IsComplete':false}");
        GridView achieves = view(R.id.as_profile_card_achieve_gridview);
        idle();
        assertEquals(50, ((android.widget.ProgressBar) achieves.getChildAt(1).findViewById(R.id.as_profile_card_item_progressbar)).getProgress());
        // A 1405 push adds Id 25 and removes Id 21. The new achievement then shows as the first
        // grid child.
        unity(1405, "{'AddData':{'Id':25,'Star':1,'name':'新成就','CurrentValue':0,'TargetValue':2,'IsComplete':false,'RewardDatas':[]},'RemoveDataId':21}");
        assertEquals("新成就", text(achieves.getChildAt(0), R.id.as_profile_card_item_title_tv));

        int before = UnityPlayer.getSentMessages().size();
        // Both pushes have empty bodies and lead the launcher to request fresh lists: 1050 for
        // guides and 1007 for dailies.
        unity(1406, "{}");
        unity(1008, "{}");
        idle();
        String sent = sentSince(before);
        assertTrue(sent, sent.contains("\"MsgId\":1050") && sent.contains("\"MsgId\":1007"));
        // The fresh reply replaces the daily list entirely: one item, none complete.
        unity(1007, "[{'Id':14,'name':'新任务','CurrentValue':0,'TargetValue':1,'IsComplete':false,'RewardDatas':[]}]");
        assertEquals("完成：0/1", text(R.id.as_profile_card_daily_number_tv));
    }

    @Test
    public void logScreenListsUnityLogItemsAndTheInfoDialogShows() {
        // Built directly with a plain Intent, not from the launcher.
        ActivityController<ProfileLogActivity> screen = Robolectric.buildActivity(ProfileLogActivity.class, new Intent(app, ProfileLogActivity.class)).setup();
        String items = "{'dataList':[{'action':'打招呼','time':'08:00','result':'成功'},{'action':'换装','time':'09:30','result':'失败'}]}";
        unity(1003, items);
        // a resume asks again and replaces the rows
        screen.pause().resume();
        unity(1003, items);
        ListView list = (ListView) screen.get().findViewById(R.id.lv_profile_log_list);
        // Two rows, not four, after the second reply, so rows are replaced rather than appended.
        assertEquals(2, list.getAdapter().getCount());
        // Each row reads time, action and result, separated by two spaces.
        assertEquals("08:00  打招呼  成功", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        assertEquals("09:30  换装  失败", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        screen.pause().resume();
        // A reply without dataList empties the list.
        unity(1003, "{}");
        assertEquals(0, list.getAdapter().getCount());

        new com.jalmelio.assistant.setting.profile.dialog.OpenInfoDialog(screen.get()).showInfo();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loggedOutTapsOnTheCardsGoToLogin() throws Exception {
        openCards();
        unity(1500, "{'mList':[6]}");
        unity(1050, GUIDES);
        unity(1007, DAILIES);
        unity(1010, ACHIEVES);
        unity(1200, CLOTHES);
        // While logged out, each of these taps must start the login, whether on a more button or a
        // row.
        View[] taps = {view(R.id.as_profile_card_guide_more_iv), ((ViewGroup) view(R.id.as_profile_card_guide_layout)).getChildAt(0),
                view(R.id.as_profile_card_daily_more_iv), ((ViewGroup) view(R.id.as_profile_card_daily_layout)).getChildAt(0),
                view(R.id.as_profile_card_achieve_more_iv), view(R.id.as_profile_card_fashion_more_iv)};
        for (View tap : taps) {
            tap.performClick();
            assertLoginStarted();
        }
        // Item taps in both grids also go to login.
        for (int grid : new int[] {R.id.as_profile_card_achieve_gridview, R.id.as_profile_card_fashion_gridview}) {
            GridView items = view(grid);
            items.performItemClick(items.getChildAt(0), 0, 0);
            assertLoginStarted();
        }
        // offline, the user entry tells so and asks for no login
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // Both network types are cleared, so the device reads as offline.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        set(MXNetStatusUtils.class, null, "connectivityManager", null);
        view(R.id.as_profile_card_mine_user_view_layout).performClick();
        set(MXNetStatusUtils.class, null, "connectivityManager", null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("当前网络不可用"));
        // No Activity starts at all: neither the login nor the user screen.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void outfitChangeWaitsForItsLevel() {
        // No 1500 message is sent here, unlike in the outfit test.
        openCards();
        login();
        unity(1200, CLOTHES);
        int before = UnityPlayer.getSentMessages().size();
        GridView grid = view(R.id.as_profile_card_fashion_gridview);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        idle();
        // The third tile shows a dialog instead of the not-downloaded toast the outfit test gets
        // for it. This check therefore runs before the file check, and no change request is sent.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[]", sentSince(before));
    }

    @Test
    public void emptyAndNullRepliesKeepTheCardsWhole() {
        // Checks that empty, null and "[]" replies neither crash the cards nor leave them half
        // built.
        openCards();
        unity(1007, DAILIES);
        // each RefreshDailyData push asks again
        unity(1008, "");
        // A "null" body leaves the two daily rows from DAILIES in place.
        unity(1007, "null");
        assertEquals(2, ((ViewGroup) view(R.id.as_profile_card_daily_layout)).getChildCount());
        unity(1400, "{'mType':2,'mDataId':13,'mCurrentValue':1,'IsComplete':true}");
        unity(1008, "");
        // An empty array does clear the rows.
        unity(1007, "[]");
        assertEquals(0, ((ViewGroup) view(R.id.as_profile_card_daily_layout)).getChildCount());
        unity(1050, "");
        unity(1400, "{'mType':1,'mDataId':2,'mCurrentValue':1,'IsComplete':true}");
        // With an empty guide reply, the 1400 guide update leaves the counter as empty text.
        assertEquals("", text(R.id.as_profile_card_guide_number_tv));
        unity(1200, "");
        // An empty clothes reply leaves the outfit grid with no items.
        assertEquals(0, ((GridView) view(R.id.as_profile_card_fashion_gridview)).getAdapter().getCount());

        // screens opened with no list ask Unity themselves
        Activity daily = Robolectric.buildActivity(ProfileDailyActivity.class).setup().get();
        unity(1007, "null");
        // The daily screen asked Unity itself, and a "null" reply gives it no rows.
        assertEquals(0, ((ViewGroup) daily.findViewById(R.id.as_profile_daily_content)).getChildCount());
        Activity achieve = Robolectric.buildActivity(ProfileAchieveActivity.class).setup().get();
        unity(1010, ACHIEVES);
        assertEquals(4, ((GridView) achieve.findViewById(R.id.as_profile_achieve_gridview)).getAdapter().getCount());
        Activity guide = Robolectric.buildActivity(ProfileGuideActivity.class).setup().get();
        unity(1050, GUIDES);
        assertEquals(3, ((ViewGroup) guide.findViewById(R.id.as_profile_guide_content)).getChildCount());

        // Detail screens built without their item show the data-error toast. The reset in between
        // ensures the second toast is really this screen's own.
        Robolectric.buildActivity(ProfileDailyDetailActivity.class).setup();
        assertEquals("数据获取异常！", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        Robolectric.buildActivity(ProfileGuideDetailActivity.class).setup();
        assertEquals("数据获取异常！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
