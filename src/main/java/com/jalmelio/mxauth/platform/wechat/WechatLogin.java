/*
 * Starts WeChat authorization and turns its reply into an intent for LoginActivity. login()
 * records a tag in a static field, sends an auth request and finishes the calling activity. The
 * WeChat app later returns through WechatCallbackActivity, which calls handleAuthResponse. That
 * method relaunches LoginActivity with either a code extra or a message extra.
 */
package com.jalmelio.mxauth.platform.wechat;

import android.app.Activity;
import android.content.Intent;

import com.jalmelio.mxauth.ui.activities.LoginActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WechatLogin {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID"; // 填写第三方应用申请的APPID

    /**
     * The tag is static because the calling activity is finished before the reply comes back; the
     * value lasts only as long as the process.
     */
    public static String pendingTag;

    private Activity activity;
    private IWXAPI api;

    public WechatLogin(Activity context) {
        activity = context;
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
    }

    public void login(String pendingTag) {
        WechatLogin.pendingTag = pendingTag;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "tm_auth";
        api.sendReq(req);
        // Finishing here relies on handleAuthResponse starting a fresh LoginActivity that carries
        // the result.
        activity.finish();
    }

    public boolean isAppInstalled() {
        return api.isWXAppInstalled();
    }

    public static void handleAuthResponse(Activity activity, SendAuth.Resp response) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.setAction("air_wechat_resp");
        // Only ERR_OK sets code, and each listed error sets message. Any other code still starts
        // LoginActivity, but with neither extra.
        switch (response.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                intent.putExtra("code", response.code);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                intent.putExtra("message", "授权取消");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                intent.putExtra("message", "授权失败");
                break;
            case -6:
            case BaseResp.ErrCode.ERR_UNSUPPORT:
            case BaseResp.ErrCode.ERR_COMM:
                intent.putExtra("message", "授权失败");
                break;
        }
        activity.startActivity(intent);
        activity.finish();
    }
}
