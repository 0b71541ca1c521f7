/*
 * "telephone"-domain result carrying a contact name and number from the object. optString leaves
 * either one as "" when it is absent, and CallIntentHandler tests both with TextUtils.isEmpty.
 */
package com.jalmelio.speech.nlu.model;

import org.json.JSONObject;

/**
 * 处理"Telephone"领域的意图
 */
public class NluTelephoneResult extends NluResult {

    String name;
    String number;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    /*实现Telephone独特属性解析，具体见NLU JSON*/
    @Override
    public void parseJson(JSONObject jsonObject) {
        setName(jsonObject.optString("name"));
        setNumber(jsonObject.optString("number"));
    }
}
