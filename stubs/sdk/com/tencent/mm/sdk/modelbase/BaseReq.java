/*
 * STAND-IN for the WeChat SDK's request base (com.tencent.mm.sdk.modelbase.BaseReq); see
 * WXAPIFactory, which sends a request's type and fields to the WeChat app.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * Unlike the SDK's BaseReq, this class has no transaction or openId field and no fromBundle or
 * checkArgs; only getType and toBundle are left to implement.
 */
public abstract class BaseReq {

    public abstract int getType();

    public abstract void toBundle(Bundle bundle);
}
