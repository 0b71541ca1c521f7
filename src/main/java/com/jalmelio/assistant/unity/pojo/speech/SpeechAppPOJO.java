package com.jalmelio.assistant.unity.pojo.speech;

/**
 * app voice POJO
 */
public class SpeechAppPOJO extends SpeechPOJO {

    /**
     * Adds the app name to the shared speech result fields.
     */
    public String appname;
}
