/*
 * Builds Gson instances that each convert one enum type used by the Unity POJOs, by registering
 * the matching serializer on a fresh GsonBuilder. Every call returns a new Gson and nothing is
 * shared between calls, so a parser from one method does not apply the adapters of the others. A
 * caller must pick the method whose enum appears in the JSON it handles, for example
 * getLevelOpenGson for LevelOpenListPOJO.
 */
package com.jalmelio.assistant.unity.pojo.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalmelio.assistant.unity.pojo.CardShowListPOJO;
import com.jalmelio.assistant.unity.pojo.ClothingPOJO;
import com.jalmelio.assistant.unity.pojo.LevelOpenListPOJO;
import com.jalmelio.assistant.unity.pojo.RefreshRolePOJO;
import com.jalmelio.assistant.unity.pojo.RefreshTaskPOJO;
import com.jalmelio.assistant.unity.pojo.RewardPOJO;
import com.jalmelio.assistant.unity.pojo.type.AcquireConditionEnumSerializer;
import com.jalmelio.assistant.unity.pojo.type.BindingPropertiesEnumSerializer;
import com.jalmelio.assistant.unity.pojo.type.CardShowTypeEnumSerializer;
import com.jalmelio.assistant.unity.pojo.type.DataTypeEnumSerializer;
import com.jalmelio.assistant.unity.pojo.type.LevelOpenTypeEnumSerializer;
import com.jalmelio.assistant.unity.pojo.type.RewardTypeEnumSerializer;

public class TaskGson {
    /**
     * Binds RewardTypeEnumSerializer to the exact class RewardPOJO.RewardType, which is the type
     * of RewardPOJO.Type. All other types keep Gson's built-in handling.
     */
    public static Gson getRewardGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(RewardPOJO.RewardType.class, new RewardTypeEnumSerializer());
        return builder.create();
    }

    public static Gson getAcquireConditionGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(ClothingPOJO.AcquireCondition.class, new AcquireConditionEnumSerializer());
        return builder.create();
    }

    public static Gson getRefreshRoleGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(RefreshRolePOJO.BindingProperties.class, new BindingPropertiesEnumSerializer());
        return builder.create();
    }

    public static Gson getRefreshTaskGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(RefreshTaskPOJO.DataType.class, new DataTypeEnumSerializer());
        return builder.create();
    }

    public static Gson getLevelOpenGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(LevelOpenListPOJO.LevelOpenType.class, new LevelOpenTypeEnumSerializer());
        return builder.create();
    }

    public static Gson getCardShowGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(CardShowListPOJO.CardOpenType.class, new CardShowTypeEnumSerializer());
        return builder.create();
    }
}
