/*
 * STAND-IN for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory), a sign-in and
 * share service that is not part of this project. The IWXAPI it makes talks to no WeChat app:
 * isWXAppInstalled() asks the package manager for "com.tencent.mm"; sendReq() opens that app with
 * the request's fields as extras; WeChat's answer arrives the way the SDK delivers it, as the
 * Intent that starts the app's callback Activity, which handleIntent() turns into a BaseResp for
 * the handler: extra "wx_type" (SendAuth.TYPE or SendMessageToWX.TYPE), "wx_err_code"
 * (BaseResp.ErrCode) and, for a sign-in, "wx_code".
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    public static final String EXTRA_TYPE = "wx_type";
    public static final String EXTRA_ERR_CODE = "wx_err_code";
    public static final String EXTRA_CODE = "wx_code";

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * checkSignature is ignored; the SDK checks the WeChat client's signature when it is true.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context, appId);
    }

    private static class StandInApi implements IWXAPI {

        private final Context context;
        private String appId;

        StandInApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        /**
         * Only stores appId and always returns true; the SDK's registerApp also registers the app
         * with the WeChat client.
         */
        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /**
         * Nothing runs checkArgs here; the SDK returns false when a request's checkArgs fails.
         */
        @Override
        public boolean sendReq(BaseReq req) {
            if (!isWXAppInstalled()) {
                return false;
            }
            Bundle extras = new Bundle();
            req.toBundle(extras);
            Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WECHAT_PACKAGE);
            intent.putExtras(extras);
            intent.putExtra("app_id", appId);
            intent.putExtra(EXTRA_TYPE, req.getType());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            BaseResp resp;
            switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
                case SendAuth.TYPE:
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(EXTRA_CODE);
                    resp = auth;
                    break;
                case SendMessageToWX.TYPE:
                    resp = new SendMessageToWX.Resp();
                    break;
                default:
                    return false;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            handler.onResp(resp);
            return true;
        }
    }
}
