/*
 * Lists the message ids exchanged with Unity, each pairing the int sent on the wire with a back
 * flag. MessagePOJO copies both values into MsgId and MsgBack. UnityMessageReceiver keys its
 * listeners by the int, so a reply reaches a listener only when it carries the same number as the
 * query. The ints are not ordinals: CleanMemory is 2004, while the next constant,
 * cleanMemoryResult, is 2007.
 */
package com.jalmelio.assistant.unity.msg;

@SuppressWarnings("ALL")
public enum MessageId {
    QueryRoleInfo(1001, true),
    QueryLogs(1003, true),
    SendPushMessage(1006, false),
    QueryDailyData(1007, true),
    RefreshDailyData(1008, false),
    QueryAchieveData(1010, true),
    QueryGuideData(1050, true),
    Query_RoleData(1100, true),
    resultLogin(1101, false),
    QueryClothingData(1200, true),
    SetCurrentClothing(1201, true),
    ExchangeClothing(1202, true),
    TellUnityFirstStart(1300, false),
    UnityFirstStartOK(1301, false),
    RefreshTaskData(1400, true),
    RefreshRoleData(1401, true),
    AndroidEventCallBack(1402, true),
    CardShowData(1403, true),
    AccompanyStateData(1404, true),
    SyncAchieveData(1405, true),
    SyncGuideData(1406, false),
    ChangeRoleNameData(1407, true),
    LevelOpenData(1500, true),
    ReportStatistics(2001, false),
    NotificationGuide(2002, false),
    CancelLoading(2003, false),
    CleanMemory(2004, false),
    cleanMemoryResult(2007, false),
    startSpeech(2005, false),
    resultSpeech(2006, false),
    refreshData(2008, false),
    voiceStateChange(2009, false),
    ScreenOn(9001, false),
    Charging(9011, false),
    FullBattery(9012, false),
    LowBattery20(9013, false),
    LowBattery10(9014, false),
    LowBattery5(9015, false),
    VolumePlus(9021, false),
    VolumeMax(9022, false),
    VolumeMinus(9023, false),
    VolumeMin(9024, false),
    MemoryPercent90(9031, false),
    MemoryPercent70(9032, false),
    MemoryPercent50(9033, false),
    InLauncherScreen(9041, false),
    InUnityScreen(9043, false),
    LeaveUnityScreen(9044, false);

    /**
     * Wire id. Two constants with the same value would share one listener slot in
     * UnityMessageReceiver.
     */
    private int value;
    /**
     * Copied into MessagePOJO.MsgBack; for example, QueryRoleInfo yields MsgId 1001 with MsgBack
     * true.
     */
    private boolean back;

    MessageId(int value) {
        this.value = value;
        this.back = false;
    }

    MessageId(int value, boolean isBack) {
        this.value = value;
        this.back = isBack;
    }

    public int getValue() {
        return value;
    }

    public boolean isBack() {
        return back;
    }
}
