package com.jalmelio.speech.handler;

import android.content.Context;

import com.jalmelio.speech.callback.SpeechIntentListener;
import com.jalmelio.speech.callback.SpeechResultListener;

public class SpeechHandlerFactory {
    /**
     * Returns null for any domain other than the five listed. "app" and "none" cast the listener,
     * so passing a non-SpeechIntentListener throws ClassCastException.
     */
    public static AbstractSpeechHandler create(Context context, String domain, SpeechResultListener listener) {
        AbstractSpeechHandler handler = null;
        if ("app".equals(domain)) {
            handler = new AppIntentHandler(context, (SpeechIntentListener) listener);
        } else if ("telephone".equals(domain)) {
            handler = new CallIntentHandler(context, listener);
        } else if ("setting".equals(domain)) {
            handler = new SettingSpeechHandler(context, listener);
        } else if ("instruction".equals(domain)) {
            handler = new InstructionIntentHandler(context, listener);
        } else if ("none".equals(domain)) {
            /**
             *默认意图类型：程序处理
             */
            handler = new DefaultIntentHandler(context, (SpeechIntentListener) listener);
        }
        return handler;
    }
}
