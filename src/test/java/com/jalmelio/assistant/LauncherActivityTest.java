/*
 * Robolectric tests that the launcher activity stays open on Back and that Unity messages
 * round-trip. Each send test idles the main looper after sending, then reads what UnityPlayer
 * recorded. Replies enter through UnityManager.receiveMessage and reach listeners that
 * UnityMessageReceiver holds by MsgId. Some tests read only new entries, counting UnityPlayer's
 * message list before sending.
 */
package com.jalmelio.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.jalmelio.assistant.unity.UnityManager;
import com.jalmelio.assistant.unity.listener.OneShotListener;
import com.jalmelio.assistant.unity.listener.RepeatingListener;
import com.jalmelio.assistant.unity.msg.MessageId;
import com.jalmelio.assistant.unity.msg.MessagePOJO;
import com.jalmelio.assistant.unity.msg.UnityMessageReceiver;
import com.jalmelio.assistant.unity.msg.UnityMessageSender;
import com.jalmelio.assistant.unity.pojo.ClothingIdPOJO;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /**
     * A new list for each test, since JUnit makes a new test instance per method.
     */
    private final List<String> received = new ArrayList<>();
    private LauncherActivity launcher;

    @Before
    public void startLauncher() {
        // setup takes the activity through create, start and resume before each test.
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    @Test
    public void backKeepsTheHomeScreen() {
        // A full down and up pair, as one Back press would send.
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(launcher.isFinishing());
    }

    private OneShotListener oneShot() {
        return new OneShotListener() {
            @Override
            public void onMessage(String msg) {
                received.add(msg);
            }
        };
    }

    @Test
    public void queryGoesToUnityAndItsReplyReachesTheListener() {
        // Counted first, so only this test's message is checked, whatever the list already holds.
        int before = UnityPlayer.getSentMessages().size();
        UnityMessageSender.sendQuery(new MessagePOJO(MessageId.QueryRoleInfo), oneShot());
        shadowOf(Looper.getMainLooper()).idle();

        List<String> sent = UnityPlayer.getSentMessages();
        assertEquals(before + 1, sent.size());
        // The wire form: method name, then JSON with MsgId 1001, MsgBack true and an empty MsgBody
        // for a query that has no body.
        assertEquals("AndroidCallUnity.CallQuery {\"MsgId\":1001,\"MsgBack\":true,\"MsgBody\":\"\"}", sent.get(before));

        // The reply's MsgBody is JSON inside a JSON string, and the listener receives the
        // unescaped inner text.
        UnityManager.receiveMessage("{\"MsgId\":1001,\"MsgBack\":true,\"MsgBody\":\"{\\\"mName\\\":\\\"Air\\\"}\"}");
        // No looper idle comes before this check, so the test expects delivery within
        // receiveMessage itself.
        assertEquals(1, received.size());
        assertEquals("{\"mName\":\"Air\"}", received.get(0));
    }

    @Test
    public void oneShotListenerHearsOnceRepeatingListenerEveryTime() {
        UnityMessageReceiver.getInstance().addListener(MessageId.QueryDailyData, oneShot());
        UnityMessageReceiver.getInstance().addListener(MessageId.RefreshDailyData, new RepeatingListener() {
            @Override
            public void onMessage(String msg) {
                received.add("repeat " + msg);
            }
        });
        // Each round sends 1007, then 1008. The one-shot listener hears only d0; the repeating one
        // hears r0 and r1, giving three entries in that order.
        for (int i = 0; i < 2; i++) {
            UnityManager.receiveMessage("{\"MsgId\":1007,\"MsgBody\":\"d" + i + "\"}");
            UnityManager.receiveMessage("{\"MsgId\":1008,\"MsgBody\":\"r" + i + "\"}");
        }
        assertEquals("[d0, repeat r0, repeat r1]", received.toString());
    }

    @Test
    public void bodyIsNestedAsJsonText() {
        int before = UnityPlayer.getSentMessages().size();
        // ClothingIdPOJO(3) is serialized to JSON text under currentId, then nested as a string in
        // MsgBody.
        UnityMessageSender.sendQuery(MessageId.SetCurrentClothing, new ClothingIdPOJO(3));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the ending is checked, so the method-name prefix is left unconstrained.
        assertTrue(UnityPlayer.getSentMessages().get(before)
                .endsWith("{\"MsgId\":1201,\"MsgBack\":true,\"MsgBody\":\"{\\\"currentId\\\":3}\"}"));
    }
}
