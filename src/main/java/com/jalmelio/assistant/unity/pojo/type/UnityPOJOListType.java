/*
 * Holds reflected Type constants built with Gson TypeToken anonymous subclasses. These keep
 * generic arguments such as List<AchieveItemPOJO> and Map<String, String>, which a plain class
 * literal would lose, and are passed to Gson when parsing.
 */
package com.jalmelio.assistant.unity.pojo.type;

import com.google.gson.reflect.TypeToken;
import com.jalmelio.assistant.unity.pojo.AchieveItemPOJO;
import com.jalmelio.assistant.unity.pojo.CardShowListPOJO;
import com.jalmelio.assistant.unity.pojo.ClothingsPOJO;
import com.jalmelio.assistant.unity.pojo.LevelOpenListPOJO;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class UnityPOJOListType {

    //成就列表的解析
    public static final Type achieveListType = new TypeToken<List<AchieveItemPOJO>>() {
    }.getType();
    //服装情况的解析
    public static final Type clothingListType = new TypeToken<ClothingsPOJO>() {
    }.getType();

    /**
     * This constant, like the clothing and card constants, wraps a plain class rather than a
     * collection.
     */
    public static final Type levelOpenListType = new TypeToken<LevelOpenListPOJO>() {
    }.getType();

    public static final Type cardShowListType = new TypeToken<CardShowListPOJO>() {
    }.getType();

    public static final Type reportMapType = new TypeToken<Map<String, String>>() {
    }.getType();
}
