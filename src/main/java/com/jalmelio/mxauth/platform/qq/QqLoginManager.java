/*
 * Runs QQ login through the QQ SDK. The constructor creates the SDK client, and login() opens the
 * authorization UI with a fixed permission scope. The shared listener turns the SDK's reply into
 * LoginCallback calls. On success it stores the openid and token on the client and reports them
 * through onAuthSuccess. Every failure path shows a toast and calls onAuthFinished instead.
 */
package com.jalmelio.mxauth.platform.qq;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QqLoginManager {

    private Activity activity;
    private LoginCallback callback;

    public Tencent tencent;

    public QqLoginManager(Activity activity, LoginCallback loginCallback) {
        this.activity = activity;
        callback = loginCallback;
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.activity.getApplicationContext());
    }

    public void login() {
        tencent.login(
                activity,
                "get_simple_userinfo,get_user_info,get_user_profile,get_app_friends,upload_photo,add_topic",
                listener
        );
    }

    /**
     * Field initializers run before the constructor body, but this listener reads activity,
     * callback and tencent only when a reply arrives, by which time all three are set.
     */
    public IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            JSONObject json = (JSONObject) response;
            if (json == null) {
                Toast.makeText(activity, "登录异常", Toast.LENGTH_SHORT).show();
                callback.onAuthFinished();
                return;
            }
            try {
                // getString throws JSONException when a key is missing, so a reply lacking any of
                // the three fields goes to the catch branch and ends with onAuthFinished, not
                // onAuthSuccess.
                String openId = json.getString("openid");
                String accessToken = json.getString("access_token");
                String expiresIn = json.getString("expires_in");
                tencent.setOpenId(openId);
                tencent.setAccessToken(accessToken, expiresIn);
                callback.onAuthSuccess(openId, accessToken);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(activity, "登录异常:"  + e.getMessage(), Toast.LENGTH_SHORT).show();
                callback.onAuthFinished();
            }
        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(activity, e.errorMessage, Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onAuthFinished();
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(activity, "取消登录", Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onAuthFinished();
            }
        }
    };

    /**
     * onAuthSuccess carries the credentials for the server login. onAuthFinished is the only call
     * made on the error, cancel and malformed-reply paths, and it is not called after a success.
     */
    public interface LoginCallback {
        public void onAuthSuccess(String openId, String accessToken);
        public void onAuthFinished();
    }
}
