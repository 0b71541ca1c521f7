/*
 * Per-user role state as plain public fields: emotion, a three-axis position, relation, star
 * level, live status, accompany and acquaintance counters.
 */
package com.jalmelio.assistant.setting.profile.mine.sync.pojo;

public class UserTaskInfoPOJO {
    public int emotion;
    public float positionX;
    public float positionY;
    public float positionZ;
    public int relation;
    public int starLevel;
    public int liveStatus;
    public int accompanyTimes;
    public int accompanyDays;
    public int accompanyVigor;
    public int knowDays;
    public int touchNum;
}
