/*
 * A process-wide singleton that maps a sound number from 1 to 5 to a ToneGenerator tone. It plays
 * that tone for TONE_MS on the notification stream, but only when SettingPreferences says the
 * character sound is on. Each call builds its own generator and schedules its release on the main
 * thread after the tone ends.
 */
package com.jalmelio.assistant.setting.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;

import com.jalmelio.assistant.setting.setting.prefs.SettingPreferences;
import com.jalmelio.mxutilslib.LogUtils;

/**
 * Plays the character's battery sounds while the Unity scene is not shown: 1 charging, 2 full,
 * 3 / 4 / 5 battery at 20 / 10 / 5 %. The app ships no sound files, so each is one of the system's
 * tones. Nothing plays while the character sound setting is off.
 */
public class SoundPlayer {
    /**
     * Indexed by sound - 1: sound 3 plays TONES[2], TONE_PROP_BEEP.
     */
    private static final int[] TONES = {ToneGenerator.TONE_PROP_ACK, ToneGenerator.TONE_PROP_BEEP2,
            ToneGenerator.TONE_PROP_BEEP, ToneGenerator.TONE_PROP_NACK, ToneGenerator.TONE_PROP_PROMPT};
    private static final int TONE_MS = 500;
    private static SoundPlayer instance;
    private Context appContext;

    public static synchronized SoundPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new SoundPlayer(context.getApplicationContext());
        }
        return instance;
    }

    private SoundPlayer(Context context) {
        appContext = context;
    }

    public void playSound(int sound) {
        if (!SettingPreferences.getUnitySoundSetting(appContext)) {
            return;
        }
        try {
            final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
            // A sound outside 1 to 5 throws ArrayIndexOutOfBoundsException here, which the catch
            // below logs.
            tone.startTone(TONES[sound - 1], TONE_MS);
            // Release waits for the tone's length, since releasing at once would cut the tone
            // short. The main Looper lets this run from any calling thread.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    tone.release();
                }
            }, TONE_MS);
        } catch (RuntimeException e) {
            // ToneGenerator throws when the audio system cannot give it a track
            LogUtils.logMessage("airlauncher SoundPlayer playSound " + sound + " failed: " + e);
        }
    }
}
