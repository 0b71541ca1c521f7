/*
 * Callbacks the forum bridge fires for login, image upload and share requests.
 */
package com.jalmelio.assistant.setting.profile.forum.jsbridge;

public interface ForumJsListener {
    /**
     * 请求用户登录
     */
    void onLoginRequested();

    /**
     * 上传文件
     */
    void onUploadRequested();

    /**
     * 分享
     */
    void onShareRequested(String json);
}
