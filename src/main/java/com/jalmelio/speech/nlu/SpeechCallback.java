package com.jalmelio.speech.nlu;

/**
 * Called at most once per match call, and only when that call returns true.
 */
public interface SpeechCallback {
    /**
     * 标准 功能语句 匹配回调
     *
     * @param cmd 功能类型
     */
    void onCommand(String cmd);

    /**
     * 标准 应用语句 匹配回调
     *
     * @param cmd     应用操作类型
     * @param appName 匹配到的应用名
     */
    void onAppCommand(String cmd, String appName);
}
