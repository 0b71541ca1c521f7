/*
 * STAND-IN for the Tencent QQ SDK's QZone share API (com.tencent.connect.share.QzoneShare); see Tencent,
 * whose shareToQzone does the sharing. It holds the session token until released.
 */
package com.tencent.connect.share;

import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class QzoneShare {

    private QQToken token;

    /**
     * The context is ignored, and this class has no shareToQzone of its own, unlike the SDK's
     * QzoneShare, which shares through that method.
     */
    public QzoneShare(Context context, QQToken token) {
        this.token = token;
    }

    public void releaseResource() {
        token = null;
    }
}
