package com.jalmelio.assistant.setting.resolver.home.view;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.jalmelio.assistant.setting.resolver.home.HomeResolverInfo;
import com.jalmelio.assistant.setting.resolver.home.prefs.HomeGuidePrefs;
import com.jalmelio.mxutilslib.LogUtils;

/**
 * Holds an overlay view added through windowManager, plus a Handler loop that calls
 * checkResolverInfo every 100 ms. The loop removes the overlay once the top activity is no longer
 * the resolver, a listed settings screen or one whose name contains launcherResolver. removeWindow
 * removes the view, stops the loop and unregisters the close receiver, and CloseReceiver calls it
 * when the broadcast arrives. context and resolverInfo must be set before the loop runs, because
 * checkResolverInfo reads them on every tick.
 */
public class HomeWindowUtil {
	private int mode;
	HomeResolverInfo resolverInfo;
	public WindowManager windowManager;
	public View view;
	public Context context;
	private Handler handler;
	private static HomeWindowUtil instance = null;
	private RefreshTask refreshTask;
	private CloseReceiver closeReceiver;

	/**
	 * On "com.jalmelio.action.MY_RESOLVER", clears the show-window flag, tears down the window and
	 * polling, and sets mode 2.
	 */
	public class CloseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			String action = intent.getAction();
			if ("com.jalmelio.action.MY_RESOLVER".equals(action)) {
				HomeGuidePrefs.setResolverShowWindow(context, false);
				removeWindow();
				setMode(2);
			}
		}
	}

	/**
	 * It re-posts itself only while handler is non-null. When checkResolverInfo calls
	 * removeWindow, handler becomes null, so the loop ends in that same run.
	 */
	class RefreshTask implements Runnable {
		@Override
		public void run() {
			checkResolverInfo();
			if (handler != null)
				handler.postDelayed(this, 100L);
		}
	}

	/**
	 * Nulling windowManager and handler stops repeat calls from removing the view or callbacks
	 * twice. An exception skips all the steps after it silently, so a failure in removeView leaves
	 * the loop running.
	 */
	public void removeWindow() {
		try {
			if (windowManager != null) {
				windowManager.removeView(view);
				windowManager = null;
			}
			LogUtils.logError("homeguide", "airlauncher windowmanagerutil removeWindow.",
					null);
			view = null;
			if (handler != null) {
				handler.removeCallbacks(refreshTask);
				handler = null;
			}
			if (closeReceiver != null) {
				context.unregisterReceiver(closeReceiver);
			}
		} catch (Exception ex) {
		}
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	// Removes the window once the user has left the resolver and settings screens
	public void checkResolverInfo() {
		ComponentName cn = null;
		String topActivityClass = null;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// An empty task list leaves the class null, and the window is then kept.
		try {
			cn = am.getRunningTasks(1).get(0).topActivity;
			topActivityClass = cn.getClassName();
		} catch (IndexOutOfBoundsException ie) {
			topActivityClass = null;
		}
		LogUtils.logMessage("airlauncher HomeResolver initResolverInfo topActivityClass : "
				+ topActivityClass
				+ ", launcherResolver = "
				+ resolverInfo.launcherResolver);
		if (topActivityClass != null) {
			if (!(topActivityClass.contains(resolverInfo.launcherResolver)
					|| "com.android.internal.app.ResolverActivity".equals(topActivityClass) || isSettingsActivity(topActivityClass))) {
				LogUtils.logMessage("airlauncher windowmanagerutil setAutoOrManu.");
				removeWindow();
			}
		}
	}

	/**
	 * The same four exact class names as HomeToastUtil uses.
	 */
	private boolean isSettingsActivity(String topActivityClass) {
		if (topActivityClass != null
				&& ("com.android.settings.applications.InstalledAppDetails".equals(topActivityClass)
						|| "com.android.settings.InstalledAppDetails".equals(topActivityClass)
						|| "com.jalmelio.assistant.setting.setting.SettingActivity".equals(topActivityClass)
						|| "com.android.settings.Settings$HomeSettingsActivity".equals(topActivityClass))) {
			return true;
		}
		return false;
	}
}
