/*
 * Parses the achieve-list JSON with a Gson that has no custom type adapters. toList returns null
 * for a null string. Otherwise the element type of the result comes from
 * UnityPOJOListType.achieveListType.
 */
package com.jalmelio.assistant.unity.pojo.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalmelio.assistant.unity.pojo.type.UnityPOJOListType;

import java.util.List;

public class AchieveGson {
    public static Gson getAchieveGson() {
        GsonBuilder builder = new GsonBuilder();
        return builder.create();
    }

    public static <T> List<T> toList(String json, Class<T> cls) {
        if (null == json)
            return null;
        return getAchieveGson().fromJson(json, UnityPOJOListType.achieveListType);
    }
}
