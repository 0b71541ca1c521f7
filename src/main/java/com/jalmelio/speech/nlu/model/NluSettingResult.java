/*
 * "setting"-domain result; parseJson stores the object's "settingtype", or "" when the key is
 * absent.
 */
package com.jalmelio.speech.nlu.model;

import org.json.JSONObject;

/**
 * 处理“Setting领域的意图”
 */
public class NluSettingResult extends NluResult{

    private String settingType;

    public void setSettingType(String type) {
        this.settingType = type;
    }

    public String getSettingType() {
        return settingType;
    }

    /**
     * 解析Setting独特属性
     */
    @Override
    public void parseJson(JSONObject jsonObject) {
        setSettingType(jsonObject.optString("settingtype"));

    }
}
