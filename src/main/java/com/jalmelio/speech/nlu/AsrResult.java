/*
 * Wraps one parsed JSON object and reads each fact on demand with opt calls, so absent keys give
 * "" or 0 instead of throwing.
 */
package com.jalmelio.speech.nlu;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON params of one recognizer event: the result type of a partial result, and the error
 * code and description of the finish event.
 */
public class AsrResult {

    private JSONObject json;

    private AsrResult(JSONObject json) {
        this.json = json;
    }

    /**
     * Never null: missing or unreadable params give an empty result (no type, no error).
     */
    public static AsrResult parse(String paramsJson) {
        try {
            return new AsrResult(new JSONObject(paramsJson));
        } catch (JSONException | NullPointerException e) {
            return new AsrResult(new JSONObject());
        }
    }

    // partial_result, final_result or nlu_result
    public String getResultType() {
        return json.optString("result_type");
    }

    public boolean isNluResult() {
        return "nlu_result".equals(getResultType());
    }

    public boolean hasError() {
        // An error of 0, or no error key at all, means no error.
        return getErrorCode() != 0;
    }

    public int getErrorCode() {
        return json.optInt("error");
    }

    public String getDesc() {
        return json.optString("desc");
    }
}
