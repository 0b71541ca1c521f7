/*
 * Converts LevelOpenListPOJO.LevelOpenType between enum constants and JSON integers through the
 * ordinal, acting as both serializer and deserializer when registered with Gson.
 */
package com.jalmelio.assistant.unity.pojo.type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.jalmelio.assistant.unity.pojo.LevelOpenListPOJO;

import java.lang.reflect.Type;

public class LevelOpenTypeEnumSerializer implements JsonDeserializer<LevelOpenListPOJO.LevelOpenType>,JsonSerializer<LevelOpenListPOJO.LevelOpenType> {
    @Override
    public JsonElement serialize(LevelOpenListPOJO.LevelOpenType openType, Type typeOfSrc,
                                 JsonSerializationContext context) {
        return new JsonPrimitive(openType.ordinal());
    }
    @Override
    public LevelOpenListPOJO.LevelOpenType deserialize(JsonElement element, Type typeOfT,
                                                       JsonDeserializationContext context) {
        // Indexes values() with the parsed int. For example, 2 yields the third constant when at
        // least three exist, while an index past the last constant yields null.
        return element.getAsInt()<LevelOpenListPOJO.LevelOpenType.values().length?LevelOpenListPOJO.LevelOpenType.values()[element.getAsInt()]:null;
    }
}
