/*
 * Adds a number and a name to the common speech result fields of SpeechPOJO.
 */
package com.jalmelio.assistant.unity.pojo.speech;

/**
 * Dial voice POJO
 */
public class SpeechDialPOJO extends SpeechPOJO {

    public String number;
    public String name;
}
