package com.jalmelio.assistant.setting.monitor.push;

/**
 * Shape of the pass-through message JSON. Gson fills these fields by matching their names.
 */
public class UnityPushPOJO {
    public String id;
    public String title;
    public String desc;
    public String icon;
    public String img;
    public String type;
    public JumpTarget target;

    public class JumpTarget {
        public String type;
        public String data;
        public String desc;
    }
}
