/*
 * Maps a recognizer error code to the action string that SpeechHelper passes to onAppAction.
 */
package com.jalmelio.speech.error;

/**
 * 语音错误码映射
 */
public class ErrorCodeMapper {

    static public String mapErrorCode(int errorCode) {
        String action;
        // Only codes 6 and 7 give "noinput"; codes 1–5, 8, 9 and any other value, including
        // negatives, fall to "fail".
        switch (errorCode) {
            case 1:
                action = "fail";
                break;
            case 2:
                action = "fail";
                break;
            case 3:
                action = "fail";
                break;
            case 4:
                action = "fail";
                break;
            case 5:
                action = "fail";
                break;
            case 7:
                action = "noinput";
                break;
            case 6:
                action = "noinput";
                break;
            case 8:
                action = "fail";
                break;
            case 9:
                action = "fail";
                break;
            default:    /* 未知错误 */
                action = "fail";
                break;
        }
        return  action;

    }
}
