/*
 * Receives WeChat SDK results. onCreate builds an API client and passes the launching intent to
 * handleIntent, which calls back onReq or onResp. Auth replies go to
 * WechatLogin.handleAuthResponse, which starts LoginActivity and finishes this activity. Share
 * replies show a toast, broadcast on success, and finish. Any other reply just finishes.
 */
package com.jalmelio.mxauth.platform.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WechatCallbackActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, WechatLogin.APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {
            WechatLogin.handleAuthResponse(this, (SendAuth.Resp) baseResp);
        } else if (baseResp instanceof SendMessageToWX.Resp) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // 分享成功
                    Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                    // Only a successful share sends this broadcast; a failed share shows a toast
                    // and nothing else.
                    Intent intent = new Intent();
                    intent.setAction("com.jalmelio.launcher.share.success");
                    sendBroadcast(intent);
                    break;
                default:
                    Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Every branch ends the activity, since onCreate sets no layout and the activity has
            // nothing to show.
            finish();
        } else {
            finish();
        }
    }
}
