/*
 * "app"-domain result that adds the app name from the object's "appname" field, plus an action
 * that handlers set to explain why a request failed.
 */
package com.jalmelio.speech.nlu.model;

import org.json.JSONObject;

/**
 * “App”领域的意图结果
 */
public class NluAppResult extends NluResult {

    String appName;
    String action; //"uninstalled" 未安装；"install" 已安装；"nomarket" 无应用市场

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }


    /*App领域特有的结果要素*/
    @Override
    public void parseJson(JSONObject jsonObject) {
        // optString yields "" when "appname" is absent.
        setAppName(jsonObject.optString("appname"));
    }
}
