/*
 * Base semantic result holding raw text, normalised text, domain, intent and score, all filled by
 * NluJsonParser. Each subclass reads its own domain-specific fields from the result's "object"
 * JSON in parseJson, and handlers cast to the subclass that matches the domain.
 */
package com.jalmelio.speech.nlu.model;

import org.json.JSONObject;

/**
 * 语义识别结果实体类
 *一个返回结果：domain + intent+ object -> “app” +"open"+App
 */
public abstract class NluResult {
    /**
     * Boxed and null until setScore; the parser sets it from optDouble with a default of 0.
     */
    Double score;
    String rawText;
    String parsedText; //归一化后的text
    String domain;
    String intent;

    public void setParsedText(String parsedText) {
        this.parsedText = parsedText;
    }

    public void setRawText(String rawText) {
        this.rawText = rawText;
    }

    public String getRawText() {
        return rawText;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public String getIntent() {
        return intent;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    /**
     * Leaves out parsedText.
     */
    @Override
    public String toString() {
        return "rawText = " + rawText + ", domain = " + domain + ", intent = " + intent + ", score = "
                + score;
    }

    //专有信息为json，具体的信息查看不同的解析器
    public abstract void parseJson(JSONObject objectJson);

}
