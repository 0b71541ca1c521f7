/*
 * Builds the forum home URL by joining the configured host and the page path.
 */
package com.jalmelio.assistant.setting.profile.forum.url;

import com.jalmelio.assistant.config.AppConfig;

public class ForumUrls {
	public static boolean useTestServer = false;
	private static String baseUrl(){
		return AppConfig.getHost();
	}
	
	public static String forumUrl(){
		
		return baseUrl()+"forumwap/index.php#/main";
	}
	
}
