package com.valmelia.booking.lib.utils.gson;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valmelia.booking.lib.network.http.response.WsResponse;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the response envelope fields and the data payload for one registered data class.
 */
public class WsResponseDeserializer<T> implements JsonDeserializer<WsResponse<T>> {

    private Class dataClass;

    public WsResponseDeserializer(Class dataClass) {
        this.dataClass = dataClass;
    }

    @Override
    public WsResponse<T> deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        WsResponse<T> response = new WsResponse<T>();

        JsonObject jsonObject = (JsonObject) jsonElement;

        // totalRecords, startIndex, message, successful and data must all be present in the JSON,
        // or the call on the null value fails.
        JsonElement totalRecords = jsonObject.A("totalRecords");
        if (!totalRecords.p()) {
            response.setTotalRecords(totalRecords.k());
        }

        JsonElement startIndex = jsonObject.A("startIndex");
        if (!startIndex.p()) {
            response.setStartIndex(startIndex.k());
        }

        JsonElement message = jsonObject.A("message");
        if (!message.p()) {
            response.setMessage(message.m());
        }

        JsonElement successful = jsonObject.A("successful");
        if (!successful.p()) {
            response.setSuccessful(successful.a());
        }

        JsonArray dataElements = jsonObject.B("data");
        // An empty data array leaves the response's data unset rather than setting an empty list.
        if (dataElements.size() > 0) {
            response.setData(parseData(jsonDeserializationContext, dataElements));
        }

        return response;
    }

    /**
     * Only the first array element is kept; any further elements are dropped.
     */
    protected List<T> parseData(JsonDeserializationContext jsonDeserializationContext, JsonArray dataElements) {
        return Arrays.asList((T) jsonDeserializationContext.a(dataElements.y(0), dataClass));
    }
}
