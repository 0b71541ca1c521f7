/*
 * Wraps device settings: Wi-Fi on and off, screen brightness, the camera flash used as a torch,
 * ringer mode, and music volume. Each system service is fetched from the first Context passed in
 * and kept in a static field. The flashlight methods share one static Camera. setFlashLight(true)
 * opens it and leaves it open with preview running, setFlashLight(false) releases it, and
 * getFlashLightStatus reuses it when it is held.
 */
package com.jalmelio.mxutilslib;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;

public class SettingUtils extends BaseUtils {

	//wifi
	private static WifiManager wifiManager;
	/**
	 * The first Context's service is cached and reused for every later call.
	 */
	private static WifiManager getWifiManager(Context context) {
		if(wifiManager == null){
			wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		}
		return wifiManager;
	}

	public static boolean isWifiEnabled(Context context) {
		return getWifiManager(context).isWifiEnabled();
	}

	public static boolean setWifiEnabled(Context context, boolean enable) {
		return getWifiManager(context).setWifiEnabled(enable);
	}

	//screen brightness
	public static int getScreenBrightness(Context context) {
		// -1 is returned when the setting cannot be read.
		int value = -1;
		ContentResolver cr = context.getContentResolver();
		try {
			value = android.provider.Settings.System.getInt(cr, android.provider.Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public static void setScreenBrightness(Context context, int value){
		LogUtils.logMessage("airlauncher MXSettingUtils saveBrightness brightness = " + value);
		ContentResolver resolver = context.getContentResolver();
		Uri uri = android.provider.Settings.System.getUriFor(android.provider.Settings.System.SCREEN_BRIGHTNESS);
		android.provider.Settings.System.putInt(resolver,
				android.provider.Settings.System.SCREEN_BRIGHTNESS, value);
		// Observers of the brightness setting's Uri are notified after the write so they pick up
		// the new value.
		resolver.notifyChange(uri, null);
	}

	//torch
	private static Camera camera = null;
	/**
	 * Returns 1 when the flash mode is on or torch, and 2 when it is off. It returns -1 when the
	 * device has no flash, the mode is anything else, or any call throws, for example while
	 * opening the camera.
	 */
	public static int getFlashLightStatus(Context context){//1 on 2 off -1 unknown
		try {
			PackageManager pm = context.getPackageManager();
			boolean hasFlashLight = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
			if (hasFlashLight) {
				// A camera opened only for this query is released at once; the torch's stays held.
				boolean openedHere = camera == null;
				if (camera == null){
					camera = Camera.open();
				}
				Camera.Parameters parameters = camera.getParameters();
				if (openedHere) {
					camera.release();
					camera = null;
				}
				LogUtils.logMessage("airlauncher MXSettingUtils isFlashLightOpen flashmode = "+parameters.getFlashMode());
				if(Parameters.FLASH_MODE_ON.equals(parameters.getFlashMode())||Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())){
					return 1;
				}else if(Parameters.FLASH_MODE_OFF.equals(parameters.getFlashMode())){
					return 2;
				}
			}
		} catch (NoSuchMethodError e) {
		} catch (RuntimeException e) {
		} catch (Exception e) {
		}
		return -1;
	}

	public static boolean setFlashLight(Context context, boolean on) {
		try {
			if (on) {
				PackageManager pm = context.getPackageManager();
				boolean hasFlashLight =  pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
				if (hasFlashLight) {
					if (camera == null){
						camera = Camera.open();
					}
					// The camera gets a throwaway texture as its preview target before
					// startPreview is called.
					camera.setPreviewTexture(new SurfaceTexture(0));
					Parameters parameters = camera.getParameters();
					parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
					camera.setParameters(parameters);
					camera.startPreview();
					// The camera is kept in the static field after this; only setFlashLight(false)
					// releases it.
					return true;
				}
			} else {
				// Turning off acts only on a camera held here; with none held, the method returns
				// false.
				if (camera != null) {
					camera.stopPreview();
					camera.release();
					camera = null;
					return true;
				}
			}
		} catch (NoSuchMethodError e) {
		} catch (RuntimeException e) {
		} catch (Exception e) {
		}
		// false also covers a device without a flash and any failure while opening or configuring
		// the camera.
		return false;
	}


	//sound ring model
	
	private static AudioManager audioManager;
	private static AudioManager getAudioManager(Context context) {
		if(audioManager == null){
			audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		}
		return audioManager;
	}

	/**
	 * isSoundOn true switches the ringer to silent, and false switches it to normal. The result is
	 * true only when the mode actually changed: calling with true while already silent returns
	 * false, and calling with false while in vibrate mode sets normal.
	 */
	public static boolean toggleRingerMode(Context context, boolean isSoundOn) {
		boolean isSetOk = false;

		AudioManager audioManager = getAudioManager(context);
		int mode = audioManager.getRingerMode();
		LogUtils.logMessage("airlauncher MXSettingUtils toggleRingerMode mode = "+mode);
		if (isSoundOn) {
			if (mode != AudioManager.RINGER_MODE_SILENT) {
				audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				isSetOk = true;
			}
		} else {
			if (mode != AudioManager.RINGER_MODE_NORMAL) {
				audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				isSetOk = true;
			}
		}
		return isSetOk;
	}
	
	//sound MUSIC volume
	public static int getStreamVolume(Context context){
		// Volumes are in the music stream's own steps, from 0 up to getMaxStreamVolume.
		return getAudioManager(context).getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public static int getMaxStreamVolume(Context context) {
		return getAudioManager(context).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}
	
	public static void setStreamVolume(Context context, int value) {
		// The flags make the change play a sound and show the system volume panel.
		getAudioManager(context).setStreamVolume(AudioManager.STREAM_MUSIC, value, AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
	}
}
