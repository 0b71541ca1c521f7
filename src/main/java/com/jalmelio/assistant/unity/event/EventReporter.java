/*
 * Sends a daily-event count to Unity as an AndroidEventCallBack message, with the DailyType
 * wrapped in an EventCountPOJO, and registers no reply listener.
 */
package com.jalmelio.assistant.unity.event;

import com.jalmelio.assistant.unity.msg.MessageId;
import com.jalmelio.assistant.unity.msg.MessagePOJO;
import com.jalmelio.assistant.unity.msg.UnityMessageSender;
import com.jalmelio.assistant.unity.pojo.EventCountPOJO;

public class EventReporter {
    public static void reportDailyEvent(EventCountPOJO.DailyType dailyType) {
        MessagePOJO message = new MessagePOJO(MessageId.AndroidEventCallBack,
                new EventCountPOJO(dailyType));
        UnityMessageSender.sendQuery(message, null);
    }
}
