/*
 * Holds a list of level-open kinds. The nested enum numbers each kind from None (0) to PushMessage
 * (11) in declaration order, and TaskGson.getLevelOpenGson registers an adapter for this enum.
 */
package com.jalmelio.assistant.unity.pojo;

import java.util.List;

/**
 * Level open list
 */
public class LevelOpenListPOJO extends AbsPOJO {

    public List<LevelOpenType> mList;

    public enum LevelOpenType {
        None(0),
        Voice(1),
        Guide(2),
        TouchPlayer(3),
        Task(4),
        Share(5),
        ChangeClothing(6),
        Sleep(7),
        PlayerNick(8),
        AvatarNick(9),
        PlayerIcon(10),
        PushMessage(11);
        private int value;

        LevelOpenType(int v) {
            this.value = v;
        }

        public int getValue() {
            return value;
        }
    }
}
