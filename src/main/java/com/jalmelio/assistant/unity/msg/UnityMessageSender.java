/*
 * Serializes a MessagePOJO to JSON and sends it to Unity's CallQuery method. Before sending, it
 * registers an optional one-shot listener under the message id, so a reply with that id is
 * delivered to that listener.
 */
package com.jalmelio.assistant.unity.msg;

import com.google.gson.Gson;
import com.jalmelio.assistant.unity.UnityManager;
import com.jalmelio.assistant.unity.listener.OneShotListener;
import com.jalmelio.assistant.unity.pojo.AbsPOJO;

@SuppressWarnings("ALL")
public class UnityMessageSender {
    private static final String UNITY_RECEIVER_METHOD_NAME_QUERY = "CallQuery";

    public static void sendQuery(MessageId messageId) {
        sendQuery(new MessagePOJO(messageId), null);
    }

    public static void sendQuery(MessageId messageId, AbsPOJO body) {
        sendQuery(new MessagePOJO(messageId, body), null);
    }

    public static void sendQuery(MessagePOJO message, OneShotListener listener) {
        Gson gson = new Gson();
        String postBody = gson.toJson(message);
        // A null listener leaves any listener already registered for this id untouched.
        UnityMessageReceiver.getInstance().addListener(message.MsgId, listener);
        UnityManager.sendMessage(UNITY_RECEIVER_METHOD_NAME_QUERY, postBody);
    }
}
