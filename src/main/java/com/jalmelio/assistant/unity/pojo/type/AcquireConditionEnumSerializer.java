/*
 * Converts ClothingPOJO.AcquireCondition to and from JSON as its enum ordinal, so it can be
 * registered with Gson as a type adapter. Both directions depend on the declaration order of the
 * constants, so reordering or inserting constants changes what stored numbers mean.
 */
package com.jalmelio.assistant.unity.pojo.type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.jalmelio.assistant.unity.pojo.ClothingPOJO;

import java.lang.reflect.Type;

public class AcquireConditionEnumSerializer implements JsonDeserializer<ClothingPOJO.AcquireCondition>,JsonSerializer<ClothingPOJO.AcquireCondition> {
    @Override
    public JsonElement serialize(ClothingPOJO.AcquireCondition condition, Type typeOfSrc,
                                 JsonSerializationContext context) {
        return new JsonPrimitive(condition.ordinal());
    }

    @Override
    public ClothingPOJO.AcquireCondition deserialize(JsonElement element, Type typeOfT,
                                                     JsonDeserializationContext context) {
        // A number at or past the constant count, such as 4 when there are four constants, maps to
        // null rather than to a constant.
        return element.getAsInt()<ClothingPOJO.AcquireCondition.values().length?ClothingPOJO.AcquireCondition.values()[element.getAsInt()]:null;
    }
}
