/*
 * Serializes CardShowListPOJO.CardOpenType as its ordinal number and reads such numbers back into
 * constants, for use as a Gson type adapter.
 */
package com.jalmelio.assistant.unity.pojo.type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.jalmelio.assistant.unity.pojo.CardShowListPOJO;

import java.lang.reflect.Type;

public class CardShowTypeEnumSerializer implements JsonDeserializer<CardShowListPOJO.CardOpenType>,JsonSerializer<CardShowListPOJO.CardOpenType> {
    @Override
    public JsonElement serialize(CardShowListPOJO.CardOpenType openType, Type typeOfSrc,
                                 JsonSerializationContext context) {
        // The JSON value is the constant's position in its enum declaration.
        return new JsonPrimitive(openType.ordinal());
    }
    @Override
    public CardShowListPOJO.CardOpenType deserialize(JsonElement element, Type typeOfT,
                                                     JsonDeserializationContext context) {
        // The number indexes values() directly. With three constants, 0 to 2 map to constants and
        // 3 or more map to null.
        return element.getAsInt()< CardShowListPOJO.CardOpenType.values().length?CardShowListPOJO.CardOpenType.values()[element.getAsInt()]:null;
    }
}
