/*
 * STAND-IN for the Tencent QQ SDK's entry class (com.tencent.tauth.Tencent), a sign-in service that
 * is not part of this project. It signs nobody in: login() opens the QQ app's login screen for
 * result 11101 the way the SDK does, and what the user does there comes back to the calling
 * Activity's onActivityResult as an Intent, which handleResultData() hands to the listener:
 * extra "response" (JSON text such as {"openid":..,"access_token":..,"expires_in":..}) ->
 * onComplete(JSONObject); extra "error_code" (non-zero) with "error_message" -> onError;
 * no Intent (the user backed out) -> onCancel.
 * shareToQQ / shareToQzone open the QQ app's share screen for result 10103 / 10104 with the share
 * Bundle as extras; its answer comes back the same way, through onActivityResultData.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static final int REQUEST_LOGIN = 11101;
    private static final int REQUEST_QQ_SHARE = 10103;
    private static final int REQUEST_QZONE_SHARE = 10104;

    private final String appId;
    private String openId;
    private String accessToken;
    private String expiresIn;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * The listener is ignored and the result is always 0, and only the QQ app is opened; the SDK
     * keeps the listener and falls back to a web sign-in when QQ is missing, so here results
     * arrive only through onActivityResultData.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent("com.tencent.tauth.LOGIN");
        intent.setPackage("com.tencent.mobileqq");
        intent.putExtra("app_id", appId);
        intent.putExtra("scope", scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (data == null) {
            listener.onCancel();
            return true;
        }
        int errorCode = data.getIntExtra("error_code", 0);
        if (errorCode != 0) {
            listener.onError(new UiError(errorCode, data.getStringExtra("error_message")));
            return true;
        }
        try {
            listener.onComplete(new JSONObject(data.getStringExtra("response")));
        } catch (JSONException | NullPointerException e) {
            listener.onError(new UiError(-4, "bad response: " + e.getMessage()));
        }
        return true;
    }

    /**
     * expiresIn, kept by setAccessToken, is not passed on, so this token has no expiry, unlike the
     * SDK's.
     */
    public QQToken getQQToken() {
        return new QQToken(appId, openId, accessToken);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, REQUEST_QZONE_SHARE);
    }

    private void share(Activity activity, Bundle params, int requestCode) {
        Intent intent = new Intent("com.tencent.connect.SHARE");
        intent.setPackage("com.tencent.mobileqq");
        intent.putExtras(params);
        intent.putExtra("app_id", appId);
        activity.startActivityForResult(intent, requestCode);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        return handleResultData(data, listener);
    }

    public void releaseResource() {
        openId = null;
        accessToken = null;
    }
}
