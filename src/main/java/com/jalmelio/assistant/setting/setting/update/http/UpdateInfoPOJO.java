/*
 * Holds the update record with field names equal to the JSON keys, so Gson maps them directly;
 * toString writes JSON back and fromJson parses a JSON string.
 */
package com.jalmelio.assistant.setting.setting.update.http;

import com.google.gson.Gson;

public class UpdateInfoPOJO {
	public int version_code;
	public String version_name;
	public boolean third;
	public String url;
	public String file;
	public String markets;
	public String ctime;
	public String type;
	public String notification;
	public String md5;

	@Override public String toString() {
		return new Gson().toJson(this);
	}

	public static UpdateInfoPOJO fromJson(String json) {
		return new Gson().fromJson(json, UpdateInfoPOJO.class);
	}
}
