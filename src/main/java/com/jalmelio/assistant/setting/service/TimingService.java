package com.jalmelio.assistant.setting.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jalmelio.assistant.setting.profile.mine.sync.SyncDataUtils;
import com.jalmelio.mxauth.LoginHelper;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * An IntentService started by a repeating alarm with the DATE_SERVICE action.
 * scheduleRepeatingAlarm sets an RTC_WAKEUP alarm that fires at once and then every 5 minutes.
 * Each delivery syncs task data to the server, but only when the user is logged in and more than 5
 * seconds have passed since the last sync or since the class loaded.
 */
public class TimingService extends IntentService {

	/**
	 * Set when the class loads and reset after each sync, so it lives only as long as the process.
	 */
	private static long startTime = System.currentTimeMillis();

	public TimingService() {
		super(TimingService.class.getName());
	}

	public static void scheduleRepeatingAlarm(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, TimingService.class);
		intent.setAction("com.air.assistant.setting.DATE_SERVICE");
		// The same request code and intent give a matching PendingIntent, so scheduling again
		// replaces the earlier alarm instead of adding a second one.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				intent, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// Next hour at minute 1; this time is not used as the alarm start
		Calendar calendar = new GregorianCalendar();
		calendar.set(GregorianCalendar.HOUR_OF_DAY,
				calendar.get(GregorianCalendar.HOUR_OF_DAY) + 1);
		calendar.set(GregorianCalendar.MINUTE, 1);
		calendar.set(GregorianCalendar.SECOND, 0);

		// Fires now and then every 5 minutes
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis(), (5 * 60 * 1000), pendingIntent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			// Intents with any other action are ignored.
			if ("com.air.assistant.setting.DATE_SERVICE".equals(intent
					.getAction())) {
				syncIfLoggedIn();
			}
		}
	}

	private void syncIfLoggedIn() {
		// This throttles syncs: of two deliveries 3 seconds apart, the second is skipped.
		if (LoginHelper.isLogin(this)
				&& System.currentTimeMillis() - startTime > 5000) {
			startTime = System.currentTimeMillis();
			SyncDataUtils.syncTaskDataToServer(this, false);
		}
	}

}
