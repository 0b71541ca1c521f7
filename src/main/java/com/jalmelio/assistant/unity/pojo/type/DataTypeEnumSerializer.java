/*
 * Reads and writes RefreshTaskPOJO.DataType as its ordinal number in Gson JSON, so the order of
 * the constants defines the stored format.
 */
package com.jalmelio.assistant.unity.pojo.type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.jalmelio.assistant.unity.pojo.RefreshTaskPOJO;

import java.lang.reflect.Type;

//Gson得分析序列化和反序列化
public class DataTypeEnumSerializer implements JsonDeserializer<RefreshTaskPOJO.DataType>, JsonSerializer<RefreshTaskPOJO.DataType> {
    @Override
    public JsonElement serialize(RefreshTaskPOJO.DataType dataType, Type typeOfSrc, JsonSerializationContext context) {
        // The first declared constant serializes as 0, the next as 1, and so on.
        return new JsonPrimitive(dataType.ordinal());
    }

    @Override
    public RefreshTaskPOJO.DataType deserialize(JsonElement element, Type typeOfT, JsonDeserializationContext context) {
        // Any index equal to or above values().length produces null in place of a constant.
        return element.getAsInt() < RefreshTaskPOJO.DataType.values().length ? RefreshTaskPOJO.DataType.values()[element.getAsInt()] : null;
    }
}
