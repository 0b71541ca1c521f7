/*
 * Base for the speech result types. It holds the status, result info, intent and domain strings
 * that SpeechDialPOJO, SpeechInstructionPOJO, SpeechSetPOJO and SpeechAppPOJO inherit.
 */
package com.jalmelio.assistant.unity.pojo.speech;

import com.jalmelio.assistant.unity.pojo.AbsPOJO;

/**
 * Voice basic POJO
 */
public class SpeechPOJO extends AbsPOJO {

    public String status;
    public String resultInfo;
    public String intent;
    public String domain;
}
