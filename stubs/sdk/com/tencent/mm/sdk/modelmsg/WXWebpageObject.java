/*
 * STAND-IN for the WeChat SDK's web page share object (com.tencent.mm.sdk.modelmsg.WXWebpageObject);
 * see WXAPIFactory.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("webpage_url", webpageUrl);
    }
}
