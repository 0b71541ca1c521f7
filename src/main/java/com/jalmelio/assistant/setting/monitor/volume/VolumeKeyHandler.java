/*
 * Sends Unity a music-volume message for volume-up or volume-down keys once the comics are
 * finished, telling a key pressed at the limit apart from one that changes the volume.
 */
package com.jalmelio.assistant.setting.monitor.volume;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.jalmelio.assistant.setting.loading.prefs.GuidePreferences;
import com.jalmelio.assistant.unity.msg.MessageId;
import com.jalmelio.assistant.unity.msg.UnityMessageSender;

public class VolumeKeyHandler {

    public static void handleVolumeKey(Context context, int keyCode) {
		if (GuidePreferences.isComicsFinished(context)) {
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Up at the maximum sends VolumeMax and down at 0 sends VolumeMin; any other key code
			// sends nothing.
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				if (current == max) {
					UnityMessageSender.sendQuery(MessageId.VolumeMax);
				} else {
					UnityMessageSender.sendQuery(MessageId.VolumePlus);
				}
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				if (current == 0) {
					UnityMessageSender.sendQuery(MessageId.VolumeMin);
				} else {
					UnityMessageSender.sendQuery(MessageId.VolumeMinus);
				}
			}
		}

	}

}
