/*
 * Reports screen size and density from system display metrics, cached after the first use. It
 * works out the navigation bar height as the gap between the display's real height and the height
 * it reports.
 */
package com.jalmelio.mxutilslib;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DisplayUtils extends BaseUtils {

	/**
	 * Filled once on first use; every getter below reads this same object.
	 */
	private static DisplayMetrics displayMetrics;

	public  static DisplayMetrics getDisplayMetrics() {
		if(displayMetrics == null){
			displayMetrics = Resources.getSystem().getDisplayMetrics();
		}
		return displayMetrics;
	}

	public static int getScreenWidth(){
		return getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(){
		return getDisplayMetrics().heightPixels;
	}

	public static float getScreenDensity() {
		return getDisplayMetrics().density;
	}

	public static int getNavigationBarHeight(Context context) {
		int navigationBarHeight;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();

		DisplayMetrics realDisplayMetrics = new DisplayMetrics();

		try {
			// getRealMetrics is looked up by reflection
			Class<?> displayClass = Class.forName("android.view.Display");
			Method mGetRealMetrics = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
			mGetRealMetrics.invoke(display, realDisplayMetrics);

			int realheight = realDisplayMetrics.heightPixels;
			// Real full-screen height minus the height getHeight reports, e.g. 2340 real and 2214
			// reported gives 126.
			navigationBarHeight = realheight - windowManager.getDefaultDisplay().getHeight();
		} catch (Exception e1) {
			e1.printStackTrace();
			// Any failure in the lookup or the invoke yields 0 rather than an error.
			navigationBarHeight = 0;
		}
		return navigationBarHeight;
	}
}
