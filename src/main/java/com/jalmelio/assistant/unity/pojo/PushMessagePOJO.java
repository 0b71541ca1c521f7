/*
 * Describes a push message with a title, content and target, and stores its kind as a plain int
 * taken from PType. The codes are not contiguous, so the stored int is the code and not the
 * position: PType.WX stores 102.
 */
package com.jalmelio.assistant.unity.pojo;

/**
 * Push message POJO
 */
public class PushMessagePOJO extends AbsPOJO {
    
    public int Type;
    
    public String Title;
    public String Content;
    public String Target;

    public enum PType {
        None(0),
        Call(1),
        Sms(2),
        QQ(101),
        WX(102),
        Push(200);
        private int value;

        PType(int v) {
            this.value = v;
        }

        public int getValue() {
            return value;
        }
    }

    public PushMessagePOJO(PType type) {
        Type = type.getValue();
    }
}
