/*
 * Adds a string item and an int option to the SpeechPOJO fields.
 */
package com.jalmelio.assistant.unity.pojo.speech;

/**
 * Instruction voice POJO
 */
public class SpeechInstructionPOJO extends SpeechPOJO {

    public String item;
    public int option;
}
