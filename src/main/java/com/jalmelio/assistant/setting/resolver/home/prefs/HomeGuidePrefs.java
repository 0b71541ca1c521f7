/*
 * Keeps three boolean flags in one SharedPreferences file named "as_home_preference". Each getter
 * returns false while its key is unset. Each setter writes its key and calls commit, which saves
 * before returning. The store is looked up once and then cached in a static field that every
 * caller shares.
 */
package com.jalmelio.assistant.setting.resolver.home.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalmelio.mxutilslib.prefs.BasePrefs;

public class HomeGuidePrefs extends BasePrefs {

	private static SharedPreferences prefs;

	/**
	 * Only the Context from the first call is used to open the store; later calls return the
	 * cached instance and ignore their Context.
	 */
	private static SharedPreferences getPrefs(Context cxt) {
		if (prefs == null) {
			prefs = getSharedPrefs(cxt, "as_home_preference");
		}
		return prefs;
	}
	
	public static boolean getShouldGuideHomeSetting(Context cxt){
		return getPrefs(cxt).getBoolean("shouldGuideHomeSetting", false);
	}
	
	public static void setShouldGuideHomeSetting(Context cxt,boolean value){
		SharedPreferences.Editor e=getPrefs(cxt).edit();
		e.putBoolean("shouldGuideHomeSetting",value);
		e.commit();
	}

	public static boolean getResolverShowWindow(Context cxt) {
		return getPrefs(cxt).getBoolean("resolvershowwindow", false);
	}

	public static void setResolverShowWindow(Context cxt, boolean value) {
		SharedPreferences.Editor e = getPrefs(cxt).edit();
		e.putBoolean("resolvershowwindow", value);
		e.commit();
	}

	public static boolean getResolverWithOpenHomeKey(Context cxt) {
		return getPrefs(cxt).getBoolean("resolverwopenwithhomekey", false);
	}

	public static void setResolverWithOpenHomeKey(Context cxt, boolean value) {
		SharedPreferences.Editor ed = getPrefs(cxt).edit();
		ed.putBoolean("resolverwopenwithhomekey", value);
		ed.commit();
	}
}
