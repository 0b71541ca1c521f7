/*
 * STAND-IN for the Tencent QQ SDK's QQ share API (com.tencent.connect.share.QQShare); see Tencent,
 * whose shareToQQ does the sharing. It holds the session token until released.
 */
package com.tencent.connect.share;

import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class QQShare {

    private QQToken token;

    /**
     * The context is ignored, and this class has no shareToQQ of its own, unlike the SDK's
     * QQShare, which shares through that method.
     */
    public QQShare(Context context, QQToken token) {
        this.token = token;
    }

    public void releaseResource() {
        token = null;
    }
}
