/*
 * Keeps at most one listener per message id and gives each incoming message's body to the listener
 * registered under its MsgId. Ids with no listener are ignored. One-shot listeners are removed
 * once they have been called.
 */
package com.jalmelio.assistant.unity.msg;

import com.jalmelio.assistant.unity.listener.MessageListener;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class UnityMessageReceiver {
    private static UnityMessageReceiver instance = null;
    private HashMap<Integer, MessageListener> listeners = new LinkedHashMap<>();

    public static UnityMessageReceiver getInstance() {
        if (instance == null) {
            instance = new UnityMessageReceiver();
        }
        return instance;
    }

    private UnityMessageReceiver() {
    }

    /**
     * A later registration for the same id replaces the earlier listener; null listeners are
     * ignored.
     */
    public void addListener(MessageId messageId, MessageListener listener) {
        if (listener != null) {
            listeners.put(messageId.getValue(), listener);
        }
    }

    public void addListener(int msgIdValue, MessageListener listener) {
        if (listener != null) {
            listeners.put(msgIdValue, listener);
        }
    }

    public void handleMessage(MessagePOJO messagePOJO) {
        int msgKey = messagePOJO.MsgId;
        if (listeners.containsKey(msgKey)) {
            MessageListener listener = listeners.get(msgKey);
            listener.onMessage(messagePOJO.MsgBody);
            // Removal happens by id after onMessage returns, so if onMessage throws, the listener
            // stays registered.
            if (listener.isOneShot()) {
                //一次性监听完成自动移除
                listeners.remove(msgKey);
            }
        }
    }
}
