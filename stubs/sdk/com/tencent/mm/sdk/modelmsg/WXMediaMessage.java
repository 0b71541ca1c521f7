/*
 * STAND-IN for the WeChat SDK's media message (com.tencent.mm.sdk.modelmsg.WXMediaMessage); see
 * WXAPIFactory. The thumbnail travels as JPEG bytes.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {

    public interface IMediaObject {
        void serialize(Bundle bundle);
    }

    public String title;
    public String description;
    /**
     * No size limit here; the SDK's checkArgs rejects thumbData over 32 KB.
     */
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public void setThumbImage(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }
}
