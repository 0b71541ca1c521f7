/*
 * Maps RewardPOJO.RewardType to its ordinal when Gson writes JSON, and maps an ordinal back to the
 * constant when Gson reads it.
 */
package com.jalmelio.assistant.unity.pojo.type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.jalmelio.assistant.unity.pojo.RewardPOJO;

import java.lang.reflect.Type;

public class RewardTypeEnumSerializer implements JsonDeserializer<RewardPOJO.RewardType>,JsonSerializer<RewardPOJO.RewardType> {
    @Override
    public JsonElement serialize(RewardPOJO.RewardType rewardType, Type typeOfSrc,
                                 JsonSerializationContext context) {
        // Constants are written by position, so the JSON number changes if constants are
        // reordered.
        return new JsonPrimitive(rewardType.ordinal());
    }

    @Override
    public RewardPOJO.RewardType deserialize(JsonElement element, Type typeOfT,
                                             JsonDeserializationContext context) {
        // An index that is not below values().length is turned into null.
        return element.getAsInt()<RewardPOJO.RewardType.values().length?RewardPOJO.RewardType.values()[element.getAsInt()]:null;
    }

}
