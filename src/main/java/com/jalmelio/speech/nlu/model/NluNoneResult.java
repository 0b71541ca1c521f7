/*
 * "none"-domain result; parseJson reads nothing and text is never set here, so handlers use
 * getRawText.
 */
package com.jalmelio.speech.nlu.model;

import org.json.JSONObject;

/**
 * NLU的基类的扩展
 * 处理无法解析的意图
 */
public class NluNoneResult extends NluResult{

    public String text;

    public String getText() {
        return text;
    }

    @Override
    public void parseJson(JSONObject objectJson) {

    }
}
