/*
 * Carries out device-setting requests from the NLU: for a "set" intent it reads the setting type,
 * switches Wi-Fi, flashlight or ringer mode through SettingUtils, and reports the outcome to the
 * SpeechResultListener. A success goes to onResult with the result. Every failure, including a
 * request for a state that is already in place, goes through notifyFailure, which reports a "fail"
 * app action.
 */
package com.jalmelio.speech.handler;

import android.content.Context;
import android.widget.Toast;

import com.jalmelio.mxutilslib.LogUtils;
import com.jalmelio.mxutilslib.SettingUtils;
import com.jalmelio.speech.callback.SpeechResultListener;
import com.jalmelio.speech.nlu.model.NluResult;
import com.jalmelio.speech.nlu.model.NluSettingResult;

public class SettingSpeechHandler extends AbstractSpeechHandler {

    private SpeechResultListener resultListener;
    private Context context;

    public SettingSpeechHandler(Context context, SpeechResultListener listener) {
        this.context = context;
        this.resultListener = listener;
    }

    @Override
    public void handleIntent(final NluResult nluResult) {
        // The caller must pass an NluSettingResult; any other NluResult subtype throws
        // ClassCastException here.
        final NluSettingResult result = (NluSettingResult) nluResult;
        String intent = result.getIntent();
        LogUtils.logMessage("airlauncher MXSpeechSettingIntent dealIntentObject intentStr = " + intent);
        // Intents other than "set" fall through with no callback at all, so the listener hears
        // nothing for them.
        if ("set".equals(intent)) {
            String settingType = result.getSettingType();
            LogUtils.logMessage("airlauncher MXSpeechSettingIntent dealIntentObject settingType = " + settingType);
            // A switch on a null String throws NullPointerException, so a "set" result must carry
            // a setting type; unknown types reach default and fail with no text.
            switch (settingType) {
                case "wifi_on":
                    // Turning on Wi-Fi that is already on is reported as a failure, not as a no-op
                    // success.
                    if (SettingUtils.isWifiEnabled(context)) {
                        notifyFailure(result);
                    } else {
                        boolean success = SettingUtils.setWifiEnabled(context, true);
                        LogUtils.logMessage("airlauncher MXSpeechSettingIntent dealIntentObject on success = " + success);
                        if (success) {
                            resultListener.onResult(result);
                        } else {
                            notifyFailure(result);
                        }
                    }
                    break;
                case "wifi_off":
                    // Mirror of wifi_on: only an enabled radio is switched off; if it is already
                    // off, that counts as a failure.
                    if (SettingUtils.isWifiEnabled(context)) {
                        boolean success = SettingUtils.setWifiEnabled(context, false);
                        LogUtils.logMessage("airlauncher MXSpeechSettingIntent dealIntentObject off success = " + success);
                        if (success) {
                            resultListener.onResult(result);
                        } else {
                            notifyFailure(result);
                        }
                    } else {
                        notifyFailure(result);
                    }
                    break;
                case "flashlight_on"://       手电筒打开
                    // The status is treated as -1 when the flashlight can't be used, 1 when it is
                    // lit, and anything else as off. On -1 it shows a toast and fails without the
                    // result; on 1 it is already on and fails with the result.
                    int flashType = SettingUtils.getFlashLightStatus(context);
                    LogUtils.logMessage("airlauncher MXSpeechSettingIntent dealIntentObject flashon flashType = " + flashType);
                    if (flashType == -1) {
                        Toast.makeText(context, "无法打开手电筒", Toast.LENGTH_LONG).show();
                        notifyFailure(null);
                    } else if (flashType == 1) {
                        notifyFailure(result);
                    } else {
                        boolean open = SettingUtils.setFlashLight(context, true);
                        LogUtils.logMessage("airlauncher MXSpeechSettingIntent dealIntentObject flashon open = " + open);
                        if (open) {
                            resultListener.onResult(result);
                        } else {
                            notifyFailure(result);
                        }
                    }
                    break;
                case "flashlight_off"://手电筒关闭
                    int flashTypee = SettingUtils.getFlashLightStatus(context);
                    LogUtils.logMessage("airlauncher MXSpeechSettingIntent dealIntentObject flashoff flashTypee = " + flashTypee);

                    // Same three-way status as flashlight_on, but only status 1 (lit) leads to
                    // switching off; -1 shows a toast and fails without the result, and any other
                    // value means already off and fails with it.
                    if (flashTypee == -1) {
                        Toast.makeText(context, "无法打开手电筒", Toast.LENGTH_LONG).show();
                        notifyFailure(null);
                    } else if (flashTypee == 1) {
                        boolean close = SettingUtils.setFlashLight(context, false);
                        LogUtils.logMessage("airlauncher MXSpeechSettingIntent dealIntentObject flashoff close = " + close);
                        if (close) {
                            resultListener.onResult(result);
                        } else {
                            notifyFailure(result);
                        }
                    } else {
                        notifyFailure(result);
                    }

                    break;
                case "ring_silent"://静音
                    // Ringer changes skip any current-state check; the outcome rests only on what
                    // toggleRingerMode returns, with true passed for silent here and false for
                    // normal below.
                    boolean mute = SettingUtils.toggleRingerMode(context, true);
                    LogUtils.logMessage("airlauncher MXSpeechSettingIntent dealIntentObject SETTING_RING_SILENT mute = " + mute);

                    if (mute) {
                        resultListener.onResult(result);
                    } else {
                        notifyFailure(result);
                    }
                    break;
                case "ring_normal"://静音关闭
                    boolean enable = SettingUtils.toggleRingerMode(context, false);
                    LogUtils.logMessage("airlauncher MXSpeechSettingIntent dealIntentObject SETTING_RING_NORMAL enable = " + enable);
                    if (enable) {
                        resultListener.onResult(result);
                    } else {
                        notifyFailure(result);
                    }
                    break;
                default:
                    LogUtils.logMessage("airlauncher MXSpeechSettingIntent dealIntentObject default . ");
                    notifyFailure(null);
                    break;
            }
        }
    }

    /**
     * Sends a "fail" app action to the listener. With a result it passes the raw text and the
     * result; with null it passes empty text and null, as for an unknown setting type or an
     * unusable flashlight.
     */
    private void notifyFailure(NluSettingResult result) {
        if (null != result) {
            resultListener.onAppAction("fail", result.getRawText(), result);
        } else {
            resultListener.onAppAction("fail", "", null);
        }
    }
}
