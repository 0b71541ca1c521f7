/*
 * Declares a single no-argument method, call, for code that needs to be notified without receiving
 * data.
 */
package com.jalmelio.assistant.setting.profile.callback;

public interface Callback {
	public void call();
}
