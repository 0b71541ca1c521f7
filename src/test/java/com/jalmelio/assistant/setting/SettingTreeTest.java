/*
 * Checks the profile side of the launcher and the screens reached from it, with the launcher built
 * fresh for each test after the level manager singleton is cleared. The tests read the card
 * container, click through to SettingActivity and check each row's icon, and feed level lists to
 * UnityManager as Unity would. They also run the update-package helpers on a real file. The pager
 * starts on page 1, and the cards sit on page 0. Settings held in long-lived prefs objects are
 * restored in finally.
 */
package com.jalmelio.assistant.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalmelio.Statics;
import com.jalmelio.assistant.LauncherActivity;
import com.jalmelio.assistant.R;
import com.jalmelio.assistant.setting.level.LevelOpenManager;
import com.jalmelio.assistant.setting.profile.card.DailyCardView;
import com.jalmelio.assistant.setting.profile.card.GuideCardView;
import com.jalmelio.assistant.setting.profile.card.MineCardView;
import com.jalmelio.assistant.setting.profile.card.SupportCardView;
import com.jalmelio.assistant.setting.setting.SettingActivity;
import com.jalmelio.assistant.setting.setting.update.util.ApkUtils;
import com.jalmelio.assistant.setting.setting.prefs.SettingPreferences;
import com.jalmelio.assistant.unity.UnityManager;
import com.jalmelio.assistant.unity.pojo.LevelOpenListPOJO;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingTreeTest {

    private LauncherActivity launcher;

    @Before
    public void startLauncher() throws Exception {
        // Cleared so that the cards and level checks start without level lists from an earlier
        // test.
        Statics.set(LevelOpenManager.class, null, "instance", null);
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Drains the work posted during setup, so the card layout is complete before the tests
        // read it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewGroup cards() {
        return (ViewGroup) launcher.findViewById(R.id.as_profile_card_main_layout);
    }

    @Test
    public void launcherShowsTheProfilePageBesideUnity() {
        ViewPager pager = (ViewPager) launcher.findViewById(R.id.as_launcher_pager);
        // The launcher opens on page 1, with the cards on the page beside it.
        assertEquals(1, pager.getCurrentItem());
        // before Unity tells the level, the role and support cards show
        assertEquals(2, cards().getChildCount());
        assertTrue(cards().getChildAt(0) instanceof MineCardView);
        assertTrue(cards().getChildAt(1) instanceof SupportCardView);

        int before = UnityPlayer.getSentMessages().size();
        // Going to page 0 and back must send both messages, with 9044 before 9043.
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> all = UnityPlayer.getSentMessages();
        String sent = all.subList(before, all.size()).toString();
        // The sent string doubles as the failure message, so a failure shows what was actually
        // sent.
        assertTrue(sent, sent.contains("\"MsgId\":9044") && sent.indexOf("\"MsgId\":9044") < sent.indexOf("\"MsgId\":9043"));
    }

    @Test
    public void settingsEntryOpensTheSettingsWithTheirSavedStates() {
        // SettingPreferences keeps its prefs object across tests: the setting is put back at the end
        SettingPreferences.setPushMessageSetting(launcher, false);
        try {
            openSettings();
        } finally {
            SettingPreferences.setPushMessageSetting(launcher, true);
        }
    }

    private void openSettings() {
        GridView support = (GridView) launcher.findViewById(SettingResources.IdRes.as_profile_card_support_gridview);
        // Position 1 of the support grid is the settings entry; performItemClick takes the item's
        // view, position and id.
        support.performItemClick(support.getChildAt(1), 1, 1);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());

        Activity settings = Robolectric.buildActivity(SettingActivity.class, started).setup().get();
        int[] rows = {R.id.as_setting_item_home, R.id.as_setting_item_push, R.id.as_setting_item_sound,
                R.id.as_setting_item_notice_qq, R.id.as_setting_item_notice_wechat, R.id.as_setting_item_notice_dial,
                R.id.as_setting_item_notice_sms, R.id.as_setting_item_update, R.id.as_setting_item_share,
                R.id.as_setting_item_feedback};
        // rightIcons[i] is the icon expected for rows[i]; index 1, the push row, shows the close
        // icon because the test switched push off.
        int[] rightIcons = {R.drawable.as_setting_items_arrow, R.drawable.as_setting_items_close,
                R.drawable.as_setting_items_open, R.drawable.as_setting_items_close, R.drawable.as_setting_items_close,
                R.drawable.as_setting_items_open, R.drawable.as_setting_items_open, R.drawable.as_setting_items_arrow,
                R.drawable.as_setting_items_arrow, R.drawable.as_setting_items_arrow};
        for (int i = 0; i < rows.length; i++) {
            ImageView right = (ImageView) settings.findViewById(rows[i]).findViewById(R.id.itemArrow);
            // Compares the resource each drawable was created from rather than the drawable
            // objects.
            assertEquals("row " + i, rightIcons[i], shadowOf(right.getDrawable()).getCreatedFromResId());
        }
        android.widget.TextView version = (android.widget.TextView) settings.findViewById(R.id.as_setting_item_update).findViewById(R.id.itemNotify);
        // The update row shows the app's current version.
        assertEquals("当前：1.0.0 版本", version.getText().toString());
    }

    @Test
    public void levelListsFromUnityOpenCardsAndFunctions() {
        // MsgBody is itself a JSON string, hence the escaped quotes; 1403 carries [1,2] and 1500
        // carries [6].
        UnityManager.receiveMessage("{\"MsgId\":1403,\"MsgBody\":\"{\\\"mList\\\":[1,2]}\"}");
        UnityManager.receiveMessage("{\"MsgId\":1500,\"MsgBody\":\"{\\\"mList\\\":[6]}\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The level lists take the card count from 2 to 4, adding the two new cards at positions 1
        // and 2.
        assertEquals(4, cards().getChildCount());
        assertTrue(cards().getChildAt(1) instanceof GuideCardView);
        assertTrue(cards().getChildAt(2) instanceof DailyCardView);

        LevelOpenManager levels = LevelOpenManager.getInstance();
        assertTrue(levels.isFunctionOpenWithLevel(launcher, LevelOpenListPOJO.LevelOpenType.ChangeClothing));
        // A function that is open shows no dialog: the latest dialog is absent or not showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(levels.isFunctionOpenWithLevel(launcher, LevelOpenListPOJO.LevelOpenType.AvatarNick));
        // A function that is still closed brings up a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void apkIsCheckedAgainstItsMd5() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The file goes in the app's external "update" files directory, where ApkUtils finds it by
        // name.
        File apk = new File(context.getExternalFilesDir("update"), "air.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("apk".getBytes("UTF-8"));
        }
        assertTrue(ApkUtils.isApkExists(context, "air.apk"));
        // The first digest is the one expected for the three bytes written; any other digest must
        // fail the check.
        assertTrue(ApkUtils.checkMd5(context, "air.apk", "44b7d352026ef7177875a6cb619d638f"));
        assertFalse(ApkUtils.checkMd5(context, "air.apk", "00000000000000000000000000000000"));
        ApkUtils.deleteApk(context, "air.apk");
        // deleteApk removes the file, so it is no longer found.
        assertFalse(ApkUtils.isApkExists(context, "air.apk"));
    }
}
