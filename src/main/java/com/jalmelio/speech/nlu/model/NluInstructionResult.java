/*
 * "instruction"-domain result; parseJson reads nothing, so instruction and value keep their
 * defaults, null and 0.
 */
package com.jalmelio.speech.nlu.model;

import org.json.JSONObject;

/**
 * 处理"Instruction"领域的意图
 */
public class NluInstructionResult extends NluResult {

    private String instruction;
    private int value;

    public String getInstruction() {
        return instruction;
    }

    public int getValue() {
        return value;
    }

    @Override
    public void parseJson(JSONObject objectJson) {

    }
}
