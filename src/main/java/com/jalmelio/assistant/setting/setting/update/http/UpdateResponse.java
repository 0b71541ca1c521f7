/*
 * Envelope of the update-check reply: a code, a message, and the update record under data.
 */
package com.jalmelio.assistant.setting.setting.update.http;

public class UpdateResponse {
	public int code;
	public String message;
	public UpdateInfoPOJO data;
}
