/*
 * Handles "instruction"-domain results that change screen brightness and media volume. Brightness
 * moves by lightStep within minLevel..maxLevel through adjustLight, or jumps straight to a bound.
 * Volume moves by volumeStep within 0..maxVolume. Each change reports onResult. A value already at
 * the bound, a brightness reading below 0, or an unknown intent reports "fail" through
 * handleFailure.
 */
package com.jalmelio.speech.handler;

import android.content.Context;

import com.jalmelio.mxutilslib.LogUtils;
import com.jalmelio.mxutilslib.SettingUtils;
import com.jalmelio.speech.callback.SpeechResultListener;
import com.jalmelio.speech.nlu.model.NluInstructionResult;
import com.jalmelio.speech.nlu.model.NluResult;

/**
 * 处理“指令”意图
 */
public class InstructionIntentHandler extends AbstractSpeechHandler {

    private Context context;
    private SpeechResultListener listener;

    /**
     * Read once in the constructor, so a later change to the maximum stream volume is not seen by
     * this handler.
     */
    private int maxVolume;
    private int volumeStep;

    /**
     * adjustLight goes ahead only for readings above this, so any negative brightness reading is a
     * failure.
     */
    private final int noLevel = -1;
    private final int minLevel = 0;
    /**
     * Brightness is kept within 0..255.
     */
    private final int maxLevel = 255;
    /**
     * Example: 230 + 50 = 280, which is clamped to 255; 30 − 50 = −20, which is clamped to 0.
     */
    private final int lightStep = 50;

    public InstructionIntentHandler(Context context, SpeechResultListener listener) {
        this.context = context;
        this.listener = listener;

        /*提取最大音量与音量调节步长*/

        maxVolume = SettingUtils.getMaxStreamVolume(context);
        // Read once per handler; integer division, so max 15 gives step 1 and max 30 gives step 2.
        // A maximum below 15 still moves one step.
        volumeStep = Math.max(1, maxVolume / 15);
    }

    @Override
    public void handleIntent(NluResult nluResult) {
        // Expects an NluInstructionResult; any other subtype makes the cast throw
        // ClassCastException.
        NluInstructionResult nluInstructionBean = (NluInstructionResult) nluResult;
        String intentStr = nluInstructionBean.getIntent();

        LogUtils.logMessage("airlauncher MXSpeechInstructionIntent dealIntentObject intentStr = " + intentStr);


        switch (intentStr) {
            case "light_up":
                adjustLight(true, nluInstructionBean);
                break;
            case "light_down":
                adjustLight(false, nluInstructionBean);
                break;
            case "light_up_max":

                int lightUp = SettingUtils.getScreenBrightness(context);
                LogUtils.logMessage("airlauncher MXSpeechInstructionIntent INTENT_LIGHT_UP_MAX lightUp = " + lightUp);
                // Only an exact 255 counts as already at maximum; any lower reading, even 254, is
                // set to 255.
                if (lightUp == maxLevel) {
                    handleFailure(nluInstructionBean);
                } else {
                    SettingUtils.setScreenBrightness(context, maxLevel);
                    listener.onResult(nluInstructionBean);
                }
                break;
            case "light_down_min":

                int lightDown = SettingUtils.getScreenBrightness(context);
                LogUtils.logMessage("airlauncher MXSpeechInstructionIntent INTENT_LIGHT_DOWN_MIN lightDown = " + lightDown);
                if (lightDown == minLevel) {
                    handleFailure(nluInstructionBean);
                } else {
                    SettingUtils.setScreenBrightness(context, minLevel);

                    listener.onResult(nluInstructionBean);
                }
                break;
            case "volume_up":

                int currentVolume = SettingUtils.getStreamVolume(context);
                LogUtils.logMessage("airlauncher MXSpeechInstructionIntent INTENT_VOLUME_UP currentVolume = " + currentVolume + ", maxVolume = " + maxVolume);

                // Example with max 15 and step 1: 13 goes to 14, 14 goes to 15 through the else
                // branch, and 15 fails. With max 30 and step 2: 29 goes to 30.
                if (maxVolume - currentVolume > volumeStep) {
                    SettingUtils.setStreamVolume(context, currentVolume + volumeStep);
                    listener.onResult(nluInstructionBean);
                } else if (maxVolume == currentVolume) {
                    handleFailure(nluInstructionBean);
                } else {
                    SettingUtils.setStreamVolume(context, maxVolume);
                    listener.onResult(nluInstructionBean);
                }

                break;
            case "volume_down":

                int curVolume = SettingUtils.getStreamVolume(context);
                LogUtils.logMessage("airlauncher MXSpeechInstructionIntent INTENT_VOLUME_DOWN curVolume = " + curVolume);
                // Example with step 2: 5 goes to 3, 1 goes to 0 through the else branch, and 0
                // fails.
                if (curVolume > volumeStep) {
                    SettingUtils.setStreamVolume(context, curVolume - volumeStep);
                    listener.onResult(nluInstructionBean);
                } else if (curVolume == 0) {
                    handleFailure(nluInstructionBean);
                } else {
                    SettingUtils.setStreamVolume(context, 0);
                    listener.onResult(nluInstructionBean);
                }
                break;

            default:
                // An unrecognised intent reports empty text and a null result.
                handleFailure(null);
                break;
        }


    }

    /**
     * 通用的操作失败回调
     * (操作已经到头或无法识别的指令)
     *
     * @param bean
     */
    private void handleFailure(NluInstructionResult bean) {

        // With a result, the listener gets its raw text; with null, it gets empty text and no
        // result.
        if (bean != null) {
            listener.onAppAction("fail", bean.getRawText(), bean);

        } else {
            listener.onAppAction("fail", "", null);

        }
    }


    /**
     * 调整亮度操作
     *
     * @param isUp
     * @param nluInstructionBean
     */
    private void adjustLight(boolean isUp, NluInstructionResult nluInstructionBean) {
        int light = SettingUtils.getScreenBrightness(context);
        LogUtils.logMessage("airlauncher MXSpeechInstructionIntent setSystemLight up = " + isUp + ", light = " + light);

        // A reading below 0 means brightness could not be read.
        if (light > noLevel) {

            if (isUp) {
                //增加亮度
                if (light == maxLevel) {
                    handleFailure(nluInstructionBean);
                } else {
                    light += lightStep;
                    // Clamps the overshoot, as in 230 → 255.
                    light = light <= maxLevel ? light : maxLevel;
                    //系统调节
                    SettingUtils.setScreenBrightness(context, light);
                    listener.onResult(nluInstructionBean);
                }
            } else {
                //减少亮度
                if (light == minLevel) {
                    handleFailure(nluInstructionBean);
                } else {
                    light -= lightStep;
                    // Clamps the undershoot, as in 30 → 0.
                    light = light < minLevel ? minLevel : light;

                    SettingUtils.setScreenBrightness(context, light);
                    listener.onResult(nluInstructionBean);
                }
            }
        } else {
            handleFailure(nluInstructionBean);
        }


    }

}
