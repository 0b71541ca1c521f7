/*
 * Vibrates the device with a timing pattern through a Vibrator cached from the first Context
 * passed in; repeat is the pattern index to loop from, or -1 to play once.
 */
package com.jalmelio.mxutilslib;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtils extends BaseUtils {

	private static Vibrator vibrator;

	public static Vibrator getVibrator(Context context) {
		if(vibrator == null){
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		}
		return vibrator;
	}

	public static void vibrate(Context context, long[] pattern,int repeat) {
		getVibrator(context).vibrate(pattern, repeat);
	}
}
