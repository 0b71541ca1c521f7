/*
 * STAND-IN for the WeChat SDK's share message (com.tencent.mm.sdk.modelmsg.SendMessageToWX); see
 * WXAPIFactory. Req carries a WXMediaMessage to a chat (scene 0) or to the moments (scene 1).
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {

    public static final int TYPE = 2;

    public static class Req extends BaseReq {
        public String transaction;
        public WXMediaMessage message;
        /**
         * The SDK names scenes with constants such as WXSceneSession; this stub defines none.
         */
        public int scene;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            bundle.putString("transaction", transaction);
            bundle.putInt("scene", scene);
            bundle.putString("title", message.title);
            bundle.putString("description", message.description);
            bundle.putByteArray("thumb_data", message.thumbData);
            message.mediaObject.serialize(bundle);
        }
    }

    public static class Resp extends BaseResp {
    }
}
