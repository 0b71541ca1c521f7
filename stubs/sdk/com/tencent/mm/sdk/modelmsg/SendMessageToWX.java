/*
 * STAND-IN for the WeChat SDK's share message (com.tencent.mm.sdk.modelmsg.SendMessageToWX); see
 * WXAPIFactory. The share answer; the share request belongs with the share screen.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {

    public static final int TYPE = 2;

    public static class Resp extends BaseResp {
    }
}
