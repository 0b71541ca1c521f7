/*
 * STAND-IN for the WeChat SDK's sign-in request and answer (com.tencent.mm.sdk.modelmsg.SendAuth);
 * see WXAPIFactory.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * No argument check here; the SDK's Req has a checkArgs that limits scope.
 */
public final class SendAuth {

    public static final int TYPE = 1;

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            bundle.putString("scope", scope);
            bundle.putString("state", state);
        }
    }

    /**
     * Carries only code; the SDK's Resp also has state, lang and country.
     */
    public static class Resp extends BaseResp {
        public String code;
    }
}
