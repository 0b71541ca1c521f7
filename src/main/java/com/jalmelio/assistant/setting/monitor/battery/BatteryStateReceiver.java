/*
 * Turns charger and battery broadcasts into assistant reactions, but only once GuidePreferences
 * reports the comics finished. Power connected, full charge and drops to 20, 10 or 5 percent each
 * send a matching query to Unity while its player is resumed, or else play a numbered sound. Power
 * disconnected only reports a daily event. The last percentage seen is kept on this receiver
 * instance, so thresholds fire on crossing them and not on every broadcast.
 */
package com.jalmelio.assistant.setting.monitor.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.jalmelio.assistant.setting.sound.SoundPlayer;
import com.jalmelio.assistant.setting.loading.prefs.GuidePreferences;
import com.jalmelio.assistant.unity.UnityManager;
import com.jalmelio.assistant.unity.event.EventReporter;
import com.jalmelio.assistant.unity.msg.MessageId;
import com.jalmelio.assistant.unity.msg.UnityMessageSender;
import com.jalmelio.assistant.unity.pojo.EventCountPOJO;
import com.jalmelio.mxutilslib.LogUtils;

public class BatteryStateReceiver extends BroadcastReceiver{
	/**
	 * Last percentage seen by this instance; starts at 0 and is overwritten on every
	 * battery-changed broadcast once the comics are finished.
	 */
	private int lastBatteryLevel = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
        LogUtils.logMessage("airlauncher BatteryStateReceiver onReceive getAction = " + intent.getAction());

		if (GuidePreferences.isComicsFinished(context)) {
			if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
				handleChargingConnected(context);
			} else if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 10000);
				// Integer percentage, truncated: level 57 of scale 100 gives 57, and level 1 of
				// scale 3 gives 33.
				int currentPercent = level * 100 / scale;
				if (lastBatteryLevel != currentPercent) {
					// At most one branch runs, and each needs the exact threshold value: 21 to 20
					// fires the 20 percent case, 22 to 19 fires nothing, and rising from 19 to 20
					// fires nothing.
					if (lastBatteryLevel < 100 && currentPercent == 100) {
						handleFullBattery(context);
					} else if (lastBatteryLevel > 20 && currentPercent == 20) {
						handleLowBattery20(context);
					} else if (lastBatteryLevel > 10 && currentPercent == 10) {
						handleLowBattery10(context);
					} else if (lastBatteryLevel > 5 && currentPercent == 5) {
						handleLowBattery5(context);
					}
				}
				// Stored even when no threshold matched, so the next broadcast is compared with
				// this reading.
				lastBatteryLevel = currentPercent;
			} else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
				EventReporter.reportDailyEvent(EventCountPOJO.DailyType.Cancel_Charging);
			}
		}
	}

	/**
	 * The four handlers below follow the same pattern: Unity gets the message while its player is
	 * resumed, otherwise a local sound plays.
	 */
	private void handleChargingConnected(Context context) {
		if (UnityManager.getInstance().isPlayerResume()) {
			UnityMessageSender.sendQuery(MessageId.Charging);
		} else {
			SoundPlayer.getInstance(context).playSound(1);
		}
	}

	private void handleFullBattery(Context context) {
		if (UnityManager.getInstance().isPlayerResume()) {
			UnityMessageSender.sendQuery(MessageId.FullBattery);
		} else {
			SoundPlayer.getInstance(context).playSound(2);
		}
	}

	private void handleLowBattery20(Context context) {
		if (UnityManager.getInstance().isPlayerResume()) {
			UnityMessageSender.sendQuery(MessageId.LowBattery20);
		} else {
			SoundPlayer.getInstance(context).playSound(3);
		}
	}

	private void handleLowBattery10(Context context) {
		if (UnityManager.getInstance().isPlayerResume()) {
			UnityMessageSender.sendQuery(MessageId.LowBattery10);
		} else {
			SoundPlayer.getInstance(context).playSound(4);
		}
	}

	private void handleLowBattery5(Context context) {
		if (UnityManager.getInstance().isPlayerResume()) {
			UnityMessageSender.sendQuery(MessageId.LowBattery5);
		} else {
			SoundPlayer.getInstance(context).playSound(5);
		}
	}

}
