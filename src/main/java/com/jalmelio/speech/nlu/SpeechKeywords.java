/*
 * Holds the keyword and stop-word tables that SpeechMatcher's filterMatch checks as substrings of
 * the spoken text; a keyword hit counts only if no stop word of the same intent also appears.
 */
package com.jalmelio.speech.nlu;

public class SpeechKeywords {
    // 清理 关键字
    public static final String[] cleanKeywords = {"清理", "释放", "垃圾", "内存"};
    public static final String[] junkMemoryKeywords = {"垃圾", "内存"};

    // 全部应用 关键字
    public static final String[] allAppsKeywords = {"全部应用", "allapp", "查找应用"};
    public static final String[] allAppsAltKeywords = {"全部应用", "allapp", "查找应用"};

    // 日常 关键字
    public static final String[] dailyKeywords = {"日常", "生活", "平常", "生活陪伴"};
    public static final String[] dailyAltKeywords = {"日常", "生活", "平常", "生活陪伴"};

    // 成就 关键字
    public static final String[] achieveKeywords = {"成就", "陪伴成就", "成绩"};
    public static final String[] achieveAltKeywords = {"成就", "陪伴成就", "成绩"};

    // 论坛 关键字
    public static final String[] forumKeywords = {"论坛", "讨论", "贴吧"};
    public static final String[] forumAltKeywords = {"论坛", "讨论", "贴吧"};


    // 服装 关键字
    public static final String[] clothingKeywords = {"服装", "换装", "衣服"};
    public static final String[] clothingAltKeywords = {"服装", "换装", "衣服"};

    // 设置 关键字
    public static final String[] settingsKeywords = {"个人设置", "我的设置"};
    public static final String[] settingsAltKeywords = {"个人设置", "我的设置"};

    // 显示 关键字
    public static final String[] emptyKeywords = {""};

    // 安装 关键字
    public static final String[] installKeywords = {"下载", "安装"};


    // 卸载、删除、干掉 关键字
    public static final String[] uninstallKeywords = {"卸载", "删除", "干掉"};


    /**
     * Stop words for "clear"; for example, "不清理" contains the keyword "清理" but also "不", so it
     * doesn't match.
     */
    public static final String[] clearStopWords = {"不", "停止", "暂停", "取消","卸载"};

    /**
     * Shared stop words for allapps, daily, achieve, forum and clothing.
     */
    public static final String[] closeStopWords = {"不", "关闭", "退出"};
    /**
     * Used for assetting; adds "取消" to the close set.
     */
    public static final String[] closeCancelStopWords = {"不", "关闭", "退出", "取消"};

    /**
     * Stop words for open, with the same entries as closeStopWords.
     */
    public static final String[] openStopWords = {"不", "关闭", "退出"};

    /**
     * Stop words for install.
     */
    public static final String[] installStopWords = {"不", "为什么", "退出"};

    /**
     * Stop words for uninstall.
     */
    public static final String[] uninstallStopWords = {"不", "关闭", "退出"};

    public SpeechKeywords() {
    }
}
