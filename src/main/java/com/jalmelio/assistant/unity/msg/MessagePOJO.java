/*
 * Envelope that Gson serializes for each message to or from Unity; MsgBody holds the body as
 * nested JSON text.
 */
package com.jalmelio.assistant.unity.msg;

import com.google.gson.Gson;
import com.jalmelio.assistant.unity.pojo.AbsPOJO;

/**
 * 发送查询结构
 */
@SuppressWarnings("ALL")
public class MessagePOJO {
    public int MsgId;

    public boolean MsgBack;
    public String MsgBody;

    public MessagePOJO(MessageId messageId) {
        this.MsgId = messageId.getValue();
        this.MsgBack = messageId.isBack();
        this.MsgBody = "";
    }

    public MessagePOJO(MessageId messageId, AbsPOJO body) {
        this.MsgId = messageId.getValue();
        this.MsgBack = messageId.isBack();
        // A null body leaves MsgBody null, and Gson omits null fields by default. The other
        // constructor sends an empty string instead.
        if (body != null) {
            Gson gson = new Gson();
            this.MsgBody = gson.toJson(body);
        }
    }
}
