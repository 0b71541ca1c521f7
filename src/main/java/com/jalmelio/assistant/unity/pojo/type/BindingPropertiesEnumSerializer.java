/*
 * Maps RefreshRolePOJO.BindingProperties to a bare JSON number, its ordinal, and back again by
 * indexing values(), acting as both a Gson serializer and deserializer.
 */
package com.jalmelio.assistant.unity.pojo.type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.jalmelio.assistant.unity.pojo.RefreshRolePOJO;

import java.lang.reflect.Type;

public class BindingPropertiesEnumSerializer implements JsonDeserializer<RefreshRolePOJO.BindingProperties>,JsonSerializer<RefreshRolePOJO.BindingProperties>{
    @Override
    public JsonElement serialize(RefreshRolePOJO.BindingProperties properties, Type typeOfSrc,
                                 JsonSerializationContext context) {
        // Writes the constant's position in the enum, so the first constant becomes 0.
        return new JsonPrimitive(properties.ordinal());
    }

    @Override
    public RefreshRolePOJO.BindingProperties deserialize(JsonElement element, Type typeOfT,
                                                         JsonDeserializationContext context) {

        // Numbers at or above values().length become null instead of a constant.
        return element.getAsInt()< RefreshRolePOJO.BindingProperties.values().length? RefreshRolePOJO.BindingProperties.values()[element.getAsInt()]:null;
    }
}
