/*
 * STAND-IN for the WeChat SDK's answer handler (com.tencent.mm.sdk.openapi.IWXAPIEventHandler);
 * see WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
