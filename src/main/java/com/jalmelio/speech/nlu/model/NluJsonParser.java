/*
 * Turns the NLU JSON from an asr.partial event into an NluResult. It reads
 * merged_res.semantic_form and takes the first result whose domain is telephone, setting or
 * instruction. If none qualifies, it builds an NluNoneResult with domain "none"; a result with
 * domain "app" is passed over like any other. A matched result is created by NluResultFactory,
 * filled with texts, intent and score, and then reads its own object through parseJson. Any
 * exception, such as a missing key, makes the method return null.
 */
package com.jalmelio.speech.nlu.model;

import com.jalmelio.mxutilslib.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音识别返回数据中的NLU解析器
 */
public class NluJsonParser {
    /**
     * 解析文本识别后的JSON
     *
     * @param partialResult 识别回调中的NLU数据
     * @return NLU结果
     */

    static public NluResult parse(String partialResult) {
        try {
            JSONObject jsonAll = new JSONObject(partialResult);

            // A missing merged_res or semantic_form yields null here, and the resulting exception
            // is caught, so parse returns null.
            JSONObject obj = jsonAll.optJSONObject("merged_res").optJSONObject("semantic_form");

            String parsedText = obj.optString("parsed_text");
            String rawText = obj.optString("raw_text");
            JSONArray results = obj.optJSONArray("results");
            LogUtils.logMessage("airlauncher MXSpeechNluParse parseNluJson rawText = " + rawText);


            /*循环结果域的NLU意图结果
            * "domain": "app",
      "intent": "open",
      "score": 0.8807,
      "object": {
        "appname": "微信"
             }
            * */
            String domain = "";
            boolean isNone = false;
            NluResult nluResult;
            JSONObject resultObj = null;

            // Example: results [app, telephone] skips app at index 0 and stops on telephone at
            // index 1; results [app] marks isNone at the last index.
            for (int i = 0; i < results.length(); i++) {
                resultObj = results.optJSONObject(i);
                domain = resultObj.optString("domain");
                if ("telephone".equals(domain)
                        || "setting".equals(domain)
                        || "instruction".equals(domain)) {
                    break;
                } else if (i == results.length() - 1) {
                    isNone = true;
                    break;
                }
            }

            // The length check covers an empty array, for which the loop never runs and isNone
            // stays false.
            if (isNone || results.length() == 0) {
                nluResult = new NluNoneResult();
                nluResult.setParsedText(parsedText);
                nluResult.setRawText(rawText);
                nluResult.setDomain("none");

            } else {
                nluResult = NluResultFactory.create(domain);
                nluResult.setParsedText(parsedText);
                nluResult.setRawText(rawText);
                nluResult.setDomain(domain);
                nluResult.setIntent(resultObj.optString("intent"));
                // Score defaults to 0 when the key is missing.
                nluResult.setScore(resultObj.optDouble("score", 0));

                //领域自定义的独特属性解析
                nluResult.parseJson(resultObj.optJSONObject("object"));
            }
            return nluResult;

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception; SpeechHelper reports this as "fail".
        return null;
    }
}
