/*
 * Turns an event id and a flat list of alternating keys and values into an ordered map, then hands
 * it to MxStatAgent.send.
 */
package com.jalmelio.assistant.report;

import com.jalmelio.sdk.statistics.MxStatAgent;

import java.util.LinkedHashMap;

/**
 * The app's event reports: an event id with alternating key/value pairs, sent through the
 * statistics SDK in the order given.
 */
public class ReportAgent {

    public static void onEvent(String eventId, String... keyValues) {
        MxStatAgent.send(eventId, toMap(keyValues));
    }

    /**
     * The value travels as one more pair, "value".
     */
    public static void onEventWithValue(String eventId, int value, String... keyValues) {
        // The extra value entry is added after the listed pairs. If the pairs already hold a
        // "value" key, this one overwrites it but keeps that key's earlier position.
        LinkedHashMap<String, String> map = toMap(keyValues);
        map.put("value", String.valueOf(value));
        MxStatAgent.send(eventId, map);
    }

    private static LinkedHashMap<String, String> toMap(String[] keyValues) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // Pairs are read two at a time. An odd count drops the last key: ("a", "1", "b") gives
        // {a=1}. A repeated key keeps its first position with its last value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
