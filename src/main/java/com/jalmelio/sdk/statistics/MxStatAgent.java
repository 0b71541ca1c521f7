/*
 * Passes a tagged event and its ordered attributes straight to MxEventPoster with a fixed true
 * flag.
 */
package com.jalmelio.sdk.statistics;

import com.jalmelio.sdk.statistics.manager.MxEventPoster;

import java.util.LinkedHashMap;

public class MxStatAgent {
	public static void send(String tag, LinkedHashMap<String, String> attributes) {
		MxEventPoster.postEvent(tag, attributes, true);
	}
}
