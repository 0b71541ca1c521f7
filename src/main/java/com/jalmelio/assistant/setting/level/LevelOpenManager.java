package com.jalmelio.assistant.setting.level;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalmelio.assistant.setting.profile.dialog.OpenInfoDialog;
import com.jalmelio.assistant.unity.listener.RepeatingListener;
import com.jalmelio.assistant.unity.msg.MessageId;
import com.jalmelio.assistant.unity.msg.UnityMessageReceiver;
import com.jalmelio.assistant.unity.msg.UnityMessageSender;
import com.jalmelio.assistant.unity.pojo.CardShowListPOJO;
import com.jalmelio.assistant.unity.pojo.LevelOpenListPOJO;
import com.jalmelio.assistant.unity.pojo.gson.TaskGson;
import com.jalmelio.assistant.unity.pojo.type.UnityPOJOListType;
import com.jalmelio.mxutilslib.LogUtils;

import java.util.List;

/**
 * Holds what the Unity scene says the character's level opens: the profile cards to show
 * (CardShowData) and the functions open to the user (LevelOpenData). Until Unity has sent a list,
 * nothing in it is open.
 */
public class LevelOpenManager {
    private static LevelOpenManager instance;

    private volatile List<CardShowListPOJO.CardOpenType> cardShowList;
    private volatile List<LevelOpenListPOJO.LevelOpenType> levelOpenList;

    public static synchronized LevelOpenManager getInstance() {
        if (instance == null) {
            instance = new LevelOpenManager();
        }
        return instance;
    }

    private LevelOpenManager() {
    }

    /**
     * Listens for both lists and asks Unity for them. cardShowChanged (may be null) runs on the main
     * thread after each card list, so the profile page can rebuild its cards.
     */
    public void registerListeners(final Runnable cardShowChanged) {
        UnityMessageReceiver.getInstance().addListener(MessageId.CardShowData, new RepeatingListener() {
            @Override
            public void onMessage(String msg) {
                CardShowListPOJO cardShow = TaskGson.getCardShowGson().fromJson(msg, UnityPOJOListType.cardShowListType);
                LogUtils.logMessage("airlauncher LevelOpenManager CardShowData = " + msg);
                cardShowList = cardShow == null ? null : cardShow.mList;
                if (cardShowChanged != null) {
                    new Handler(Looper.getMainLooper()).post(cardShowChanged);
                }
            }
        });
        UnityMessageReceiver.getInstance().addListener(MessageId.LevelOpenData, new RepeatingListener() {
            @Override
            public void onMessage(String msg) {
                LevelOpenListPOJO levelOpen = TaskGson.getLevelOpenGson().fromJson(msg, UnityPOJOListType.levelOpenListType);
                LogUtils.logMessage("airlauncher LevelOpenManager LevelOpenData = " + msg);
                levelOpenList = levelOpen == null ? null : levelOpen.mList;
            }
        });
        UnityMessageSender.sendQuery(MessageId.CardShowData);
        UnityMessageSender.sendQuery(MessageId.LevelOpenData);
    }

    public boolean isCardShowWithLevel(CardShowListPOJO.CardOpenType type) {
        List<CardShowListPOJO.CardOpenType> list = cardShowList;
        return list != null && list.contains(type);
    }

    /**
     * A function the level has not opened yet answers false and tells the user so in the
     * not-yet-open dialog.
     */
    public boolean isFunctionOpenWithLevel(Context context, LevelOpenListPOJO.LevelOpenType type) {
        List<LevelOpenListPOJO.LevelOpenType> list = levelOpenList;
        if (list != null && list.contains(type)) {
            return true;
        }
        new OpenInfoDialog(context).showInfo();
        return false;
    }
}
