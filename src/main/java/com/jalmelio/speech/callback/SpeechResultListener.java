/*
 * Callbacks that handlers use to report successes, action outcomes such as "fail", and local
 * commands.
 */
package com.jalmelio.speech.callback;

import com.jalmelio.speech.nlu.model.NluResult;

public interface SpeechResultListener {

    void onResult(NluResult result);

    //操作结果（失败等）
    void onAppAction(String action, String text, NluResult result);

    //本地命令
    void onLocalAction(String action);


}
