/*
 * Lets Gson store EventCountPOJO.DailyType as a number, its ordinal, and turn such a number back
 * into the matching constant.
 */
package com.jalmelio.assistant.unity.pojo.type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.jalmelio.assistant.unity.pojo.EventCountPOJO;

import java.lang.reflect.Type;

public class DailyTypeEnumSerializer implements JsonDeserializer<EventCountPOJO.DailyType>,JsonSerializer<EventCountPOJO.DailyType> {
    @Override
    public JsonElement serialize(EventCountPOJO.DailyType dailyType, Type typeOfSrc,
                                 JsonSerializationContext context) {
        // Only the ordinal is written, not the constant's name.
        return new JsonPrimitive(dailyType.ordinal());
    }
    @Override
    public EventCountPOJO.DailyType deserialize(JsonElement element, Type typeOfT,
                                                JsonDeserializationContext context) {
        // Reads the element as an int and uses it as an index into values(). A value that is not
        // below the constant count gives null.
        return element.getAsInt()< EventCountPOJO.DailyType.values().length?EventCountPOJO.DailyType.values()[element.getAsInt()]:null;
    }
}
