/*
 * Adds a settingtype string to the SpeechPOJO fields.
 */
package com.jalmelio.assistant.unity.pojo.speech;

/**
 * Settings POJO
 */
public class SpeechSetPOJO extends SpeechPOJO {

    public String settingtype;
}
