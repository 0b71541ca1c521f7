/*
 * STAND-IN for the WeChat SDK's answer base (com.tencent.mm.sdk.modelbase.BaseResp); see
 * WXAPIFactory.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * errCode is the only field, where the SDK's BaseResp also carries errStr, transaction and openId.
 * ErrCode also leaves out the SDK's ERR_SENT_FAILED (-3) and ERR_BAN (-6).
 */
public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }

    public int errCode;
}
