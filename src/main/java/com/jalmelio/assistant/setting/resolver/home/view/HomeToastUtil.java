package com.jalmelio.assistant.setting.resolver.home.view;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmelio.assistant.setting.SettingResources;
import com.jalmelio.assistant.setting.resolver.home.HomeResolverInfo;
import com.jalmelio.assistant.setting.resolver.home.prefs.HomeGuidePrefs;
import com.jalmelio.mxutilslib.DensityUtils;
import com.jalmelio.mxutilslib.DisplayUtils;
import com.jalmelio.mxutilslib.LogUtils;

/**
 * Shows a two-step text guide in a custom Toast and re-shows it about once a second, because a
 * single toast is shown only briefly. showToast fills the layout, picks gravity and texts from
 * resolverInfo.way and guide, and starts scheduleToast. It then registers a CloseReceiver and sets
 * the show-window pref to true. The loop stops when its time runs out or when the receiver sets
 * closed. Once minLength has passed, each tick calls onTimeEscape, which cancels the toast when
 * the top activity is no longer the resolver, a listed settings screen or one whose name contains
 * launcherResolver.
 */
public class HomeToastUtil {
	/**
	 * One Toast instance is reused for every show and cancel.
	 */
	protected Toast toast;
	private HomeResolverInfo resolverInfo;
	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * These class names are matched exactly against the top activity by onTimeEscape and
	 * isSettingsActivity.
	 */
	public final String resolverActivityClass = "com.android.internal.app.ResolverActivity";
	public final String settingActivityClass = "com.jalmelio.assistant.setting.setting.SettingActivity";
	public final String installedAppDetailsClass = "com.android.settings.applications.InstalledAppDetails";
	public final String installedAppDetailsAltClass = "com.android.settings.InstalledAppDetails";
	private CloseReceiver closeReceiver;
	/**
	 * Only CloseReceiver sets this to true, and nothing here sets it back to false.
	 */
	private boolean closed = false;
	private View guideView;

	/**
	 * On "com.jalmelio.action.MY_RESOLVER", clears the show-window flag, cancels the toast and sets
	 * closed, so the repeat loop stops on its next tick.
	 */
	public class CloseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			String action = intent.getAction();
			if ("com.jalmelio.action.MY_RESOLVER".equals(action)) {
				HomeGuidePrefs.setResolverShowWindow(context, false);
				if (toast != null)
					toast.cancel();
				closed = true;
			}
		}
	}

	public HomeToastUtil(Context cxt) {
		toast = new Toast(cxt);
		layoutInflater = (LayoutInflater) cxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context = cxt;
	}

	public void showToast(HomeResolverInfo info) {
		try {
			LogUtils.logMessage("airlauncher windowmanagerutil addNotFoundWindow.");
			resolverInfo = info;
			// Both step rows get the full screen width and a 20dp left margin.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtils.getScreenWidth(),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = DensityUtils.dpToPx(20.0F);
			guideView = layoutInflater.inflate(
					SettingResources.LayoutRes.as_default_home_guide_toast, null);
			TextView tvStepFirst = (TextView) guideView
					.findViewById(SettingResources.IdRes.as_resolver_guide_step_first_tv);
			TextView tvStepSecond = (TextView) guideView
					.findViewById(SettingResources.IdRes.as_resolver_guide_step_second_tv);
			
			guideView.findViewById(SettingResources.IdRes.as_resolver_guide_step_first_layout).setLayoutParams(lp);
			guideView.findViewById(SettingResources.IdRes.as_resolver_guide_step_second_layout).setLayoutParams(lp);
			
			// The launcher way puts the toast at the top left and the setting way at the bottom
			// left. Any other value keeps the toast's default gravity and the layout's own text.
			if (resolverInfo.way == "resolver_home_launcher") {
				toast.setGravity(Gravity.LEFT | Gravity.TOP, 0, 0);
				if (resolverInfo.guide == "resolver_guide_listvew") {
					tvStepFirst.setText(" 先点击"+"\""+"设为默认选项"+"\"");
					tvStepSecond.setText(" 再选择"+"\""+"有绊"+"\"");
				} else if (resolverInfo.guide == "resolver_guide_gridvew") {
					tvStepFirst.setText(context.getResources().getString(
							SettingResources.StringRes.as_resolver_guide_step_first));
					tvStepSecond.setText(context.getResources().getString(
							SettingResources.StringRes.as_resolver_guide_step_second));
				}
			} else if (resolverInfo.way == "resolver_home_setting") {
				toast.setGravity(Gravity.LEFT | Gravity.BOTTOM, 0, 0);

				tvStepFirst.setText("先点击"+"\"高级\"或\"默认应用设置\"或\"默认\"");
				tvStepSecond.setText("再选择"+"\"桌面\"或点击"+"\"有绊\",\"更换\"即可");
			}

			toast.setView(guideView);

			// With 30000 and 8000 the loop runs for 30000 ms, and onTimeEscape checks begin after
			// 8000 ms.
			scheduleToast(30000, 8000);

			registerCloseReceiver(context);
			HomeGuidePrefs.setResolverShowWindow(context, true);
		} catch (Exception ex) {
		}
	}

	/**
	 * Each call creates a new receiver and overwrites the field.
	 */
	private void registerCloseReceiver(Context cxt) {
		closeReceiver = new CloseReceiver();
		IntentFilter closeFilter = new IntentFilter();
		closeFilter.addAction("com.jalmelio.action.MY_RESOLVER");
		cxt.registerReceiver(closeReceiver, closeFilter);
	}

	/**
	 * Nulling the field makes a second call do nothing.
	 */
	private void unregisterCloseReceiver() {
		if (closeReceiver != null) {
			context.unregisterReceiver(closeReceiver);
			closeReceiver = null;
		}
	}

	// Re-shows the toast every second until the time runs out or the guide is closed
	public void scheduleToast(long length, long length2) {
		// pLength is the larger of the two arguments, while minLength is always length2, whichever
		// is smaller.
		final long pLength = length > length2 ? length : length2;
		final long minLength = length2;
		// Clamps the total: up to 2000 becomes 2000, 2001 to 3500 becomes 3500, and larger values
		// stay, so 3000 gives 3500 and 30000 stays 30000.
		final long totalLength = pLength > 2000 ? (pLength > 3500 ? pLength : 3500)
				: 2000;
		// The Handler binds to the calling thread's Looper, so that thread must have one.
		new Handler() {
			long remaining = totalLength;

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					try {
						if (!closed)
							toast.show();
						// The toast is shown before this check, so the last tick shows it too.
						// With 30000, remaining falls by 1000 per tick to 0, ending on the 31st
						// tick about 30 seconds after the start.
						if (remaining < 1000 || closed) {
							removeMessages(1);
							unregisterCloseReceiver();
							onTimeoutEnd(remaining);
						} else {
							remaining -= 1000;
							sendEmptyMessageDelayed(1, 1000);
							// Elapsed time is totalLength minus remaining. With 30000 and 8000,
							// the first call comes when remaining is 22000, then one follows on
							// every later tick.
							if (totalLength - remaining >= minLength)
								onTimeEscape(remaining);
						}
					} catch (Exception ex) {
						// An error ends the loop with the same teardown as a normal end.
						ex.printStackTrace();
						removeMessages(1);
						unregisterCloseReceiver();
						onTimeoutEnd(remaining);
					}
				}
			}
		}.sendEmptyMessage(1);
	}

	/**
	 * Empty hook for subclasses. It receives the remaining milliseconds: 0 at a normal end, more
	 * after a close or an error.
	 */
	protected void onTimeoutEnd(long timeLeft) {
	}

	/**
	 * Reads the class name of the top activity in the current task through getRunningTasks(1).
	 */
	protected void onTimeEscape(long timeLeft) {
		ComponentName cn = null;
		String topActivityClass = null;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		try {
			cn = am.getRunningTasks(1).get(0).topActivity;
			topActivityClass = cn.getClassName();
		} catch (IndexOutOfBoundsException ie) {
			topActivityClass = null;
		}
		LogUtils.logMessage("airlauncher HomeToastUtil onTimeEscape topActivityClass : "
				+ topActivityClass + ", launcherResolver = "
				+ resolverInfo.launcherResolver);
		if (topActivityClass != null) {
			// launcherResolver is matched as a substring, while the resolver and settings names
			// must match exactly.
			if (!(topActivityClass.contains(resolverInfo.launcherResolver)
					|| resolverActivityClass.equals(topActivityClass) || isSettingsActivity(topActivityClass))) {
				LogUtils.logMessage("airlauncher HomeToastUtil cancel.");
				if (toast != null)
					toast.cancel();
			}
		}
	}

	/**
	 * True only for an exact match with one of four settings-related class names.
	 */
	private boolean isSettingsActivity(String topActivityClass) {
		if (topActivityClass != null
				&& (installedAppDetailsClass.equals(topActivityClass)
						|| installedAppDetailsAltClass.equals(topActivityClass)
						|| settingActivityClass.equals(topActivityClass)
						|| "com.android.settings.Settings$HomeSettingsActivity".equals(topActivityClass))) {
			return true;
		}
		return false;
	}
}
