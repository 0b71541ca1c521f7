package com.jalmelio.speech.callback;

import android.content.Intent;

import com.jalmelio.speech.nlu.model.NluResult;

/**
 * Intent分发监听，提供操作实现
 */
public interface SpeechIntentListener extends SpeechResultListener{

    /*Intent跳转调用的实现*/
    void onOpenIntent(Intent intent);

    /**
     * 无法处理的回调
     *
     * @param result
     */
    void onUnhandled(NluResult result);
}
