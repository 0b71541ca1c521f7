package com.jalmelio.assistant.unity.pojo;

/**
 * Gson sends dailyType by constant name, so Voice_OpenApp goes out as "Voice_OpenApp", not 1.
 * Renaming a constant changes what Unity receives.
 */
public class EventCountPOJO extends AbsPOJO {
    public DailyType dailyType;

    public EventCountPOJO(DailyType dailyType) {
        this.dailyType = dailyType;
    }

    /**
     * The numbers are reachable through getValue but are not what Gson serializes. They follow
     * declaration order, from None 0 to Unlock_Screen 49.
     */
    public enum DailyType {
        None(0),
        Voice_OpenApp(1),//语音打开app
        Voice_Phone(2),//语音打电话
        Voice_ClearUpMemory(3),//语音清理内存
        Voice_InstallApp(4),//语音搜索安装app
        Voice_UninstallApp(5),//语音搜索卸载app
        Voice_Volume(6),//语音提高减低音量
        Voice_ScreenLight(7),//语音提高减低亮度
        Manual_ClearUpMemory(8),//点击清理内存
        Cancel_Charging(9),//拔插充电线
        Get_EXp(10),//获得多少经验
        Use_AccompanyScene(11),//使用某些场景
        Get_Vigor(12),//获得多少活力
        Life_Satisfy(13),//点击饱食度动画
        Share_APP(14),//分享某款app
        Forum(15),//发帖
        Manual_Volume(16),//手动提高减低音量
        Manual_ScreenLight(17),//手动提高减低亮度
        Touch(18),//触摸发光体
        Scene_AccompanyTimes(19),//场景陪伴次数
        Life_Hungry(20),//解锁就显示饱食度
        Consume_Vigor(21),//消耗活力
        Screen_Left(22),//向左换屏
        Screen_Right(23),//向右换屏
        Camera(24),//打开相机
        Accompany_Sleep(25),//陪伴入睡
        AccompanyTimes(26),//陪伴次数
        AcquaintanceDay(27),//相识天数
        Guide_Finish(28),//完成新手引导
        RelationStar(29),//亲密度星级
        Relation(30),//亲密度
        Clothing_Change(31),//更换衣服
        clothing_Collect(32),//收集衣服
        Message_Push(33),//消息推送
        Ceremonial_Finish(34),//个人信息仪式感完成
        Message_Receive(35),//点击语音图标或者点击发光体收到消息
        Change_Icon(36),//获取新头像
        Change_NickName(37),//修改玩家昵称
        Change_PlayerNickName(38),//修改小镜昵称
        Set_Default(39),//设置默认播放器
        Daily_Finish(40),//完成每日任务
        Achievement_Finish(41),//完成成就任务
        Touch_Button(42),//点击按钮
        Slide_LeftScreen(43),//屏幕左滑
        Open_ClothesPanel(44),//打开换装面板
        Open_AchievementPanel(45),//打开成就/新手面板
        Open_RelationPanel(46),//打开亲密度面板
        Install_RecommendApp(47),//安装推荐app
        Finish_Ceremonial(48),//完成陪伴仪式全流程
        Unlock_Screen(49);//解锁屏幕

        private int value;

        DailyType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
