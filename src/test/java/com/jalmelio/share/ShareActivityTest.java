/*
 * Robolectric tests of ShareActivity, opened with a SharePOJO under "SHAREPOJO" and a "from"
 * extra. tap finds a grid cell by its label text, clicks it and runs the main looper. One test
 * checks that the "QQ" cell starts an activity for a result with the POJO's fields as extras, and
 * that answering it shows a toast and closes the screen. The other checks that the "朋友圈" cell,
 * with nothing installed to handle it, shows a toast, starts nothing and closes.
 */
package com.jalmelio.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.jalmelio.assistant.setting.setting.ShareActivity;
import com.jalmelio.share.pojo.SharePOJO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private ShareActivity open() {
        SharePOJO pojo = new SharePOJO();
        pojo.setTitle("Master");
        pojo.setDescription("a fun app");
        pojo.setLink("https://share.example/air.html");
        pojo.setIcon("http://images.example/air.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("SHAREPOJO", pojo).putExtra("from", "setting_menu");
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    private void tap(ShareActivity activity, String channel) {
        GridView grid = activity.findViewById(R.id.t_sharegridview);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Cells are matched on their label text. The loop goes on after a match, so every cell
            // with that label is clicked, at position i with id i.
            if (channel.equals(((TextView) grid.getChildAt(i).findViewById(R.id.umeng_socialize_shareboard_pltform_name)).getText().toString())) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void qqGetsThePojoAndItsAnswerToasts() {
        ShareActivity activity = open();
        // The share board is expected to show exactly four cells.
        assertEquals(4, ((GridView) activity.findViewById(R.id.t_sharegridview)).getChildCount());
        tap(activity, "QQ");

        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        // The request code expected for this channel is 10103.
        assertEquals(10103, sent.requestCode);
        Bundle extras = sent.intent.getExtras();
        // The POJO's fields come out under other keys: title as "title", description as "summary",
        // link as "targetUrl" and icon as "imageUrl".
        assertEquals("Master", extras.getString("title"));
        assertEquals("a fun app", extras.getString("summary"));
        assertEquals("https://share.example/air.html", extras.getString("targetUrl"));
        assertEquals("http://images.example/air.png", extras.getString("imageUrl"));

        // The answer is delivered as RESULT_OK with a response of {"ret":0}, and the looper is
        // idled so the toast is shown before it is checked.
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, new Intent().putExtra("response", "{\"ret\":0}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weChatNotInstalledToastsAndCloses() {
        ShareActivity activity = open();
        tap(activity, "朋友圈");
        assertEquals("未安装微信，无法分享", ShadowToast.getTextOfLatestToast());
        // No activity at all was started, not even one without a result.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
