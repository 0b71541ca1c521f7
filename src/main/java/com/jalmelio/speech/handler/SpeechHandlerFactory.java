package com.jalmelio.speech.handler;

import android.content.Context;

import com.jalmelio.speech.callback.SpeechIntentListener;
import com.jalmelio.speech.callback.SpeechResultListener;

public class SpeechHandlerFactory {
    /**
     * Returns null for any intent other than the five listed. "app" and "none" cast the listener,
     * so passing a non-SpeechIntentListener throws ClassCastException.
     */
    public static AbstractSpeechHandler create(Context context, String intent, SpeechResultListener l) {
        AbstractSpeechHandler handler = null;
        if ("app".equals(intent)) {
            handler = new AppIntentHandler(context, (SpeechIntentListener) l);
        } else if ("telephone".equals(intent)) {
            handler = new CallIntentHandler(context, l);
        } else if ("setting".equals(intent)) {
            handler = new SettingSpeechHandler(context, l);
        } else if ("instruction".equals(intent)) {
            handler = new InstructionIntentHandler(context, l);
        } else if ("none".equals(intent)) {
            /**
             *默认意图类型：程序处理
             */
            handler = new DefaultIntentHandler(context, (SpeechIntentListener) l);
        }
        return handler;
    }
}
