/*
 * STAND-IN for the Tencent QQ SDK's session token (com.tencent.connect.auth.QQToken); see Tencent.
 */
package com.tencent.connect.auth;

/**
 * The values are set once here and read as public fields, whereas the SDK's QQToken is read
 * through getters such as getAppId, getOpenId and getAccessToken.
 */
public class QQToken {

    public final String appId;
    public final String openId;
    public final String accessToken;

    public QQToken(String appId, String openId, String accessToken) {
        this.appId = appId;
        this.openId = openId;
        this.accessToken = accessToken;
    }
}
