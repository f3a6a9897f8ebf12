/*
 * Builds a WsResponse envelope from a JSON object. It copies totalRecords, startIndex, message and
 * successful when they are not JSON null, and fills the data from the "data" array through
 * parseData. By default, parseData turns only the first array element into a dataClass instance.
 * GsonProvider creates one deserializer for each payload type it registers.
 */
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

public class WsResponseDeserializer<T> implements JsonDeserializer<WsResponse<T>> {

    /**
     * Held as a raw Class, so parseData casts the deserialised object to T without a check.
     */
    private Class dataClass;

    public WsResponseDeserializer(Class dataClass) {
        this.dataClass = dataClass;
    }

    @Override
    public WsResponse<T> deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        WsResponse<T> response = new WsResponse<T>();

        JsonObject jsonObject = (JsonObject) jsonElement;

        // Each of these four keys must be present, since only a JSON null value is tolerated
        // before the getAs call.
        JsonElement totalRecords = jsonObject.get("totalRecords");
        if (!totalRecords.isJsonNull()) {
            response.setTotalRecords(totalRecords.getAsLong());
        }

        JsonElement startIndex = jsonObject.get("startIndex");
        if (!startIndex.isJsonNull()) {
            response.setStartIndex(startIndex.getAsLong());
        }

        JsonElement message = jsonObject.get("message");
        if (!message.isJsonNull()) {
            response.setMessage(message.getAsString());
        }

        JsonElement successful = jsonObject.get("successful");
        if (!successful.isJsonNull()) {
            response.setSuccessful(successful.getAsBoolean());
        }

        // "data" must be present as an array; an empty array leaves the response data unset.
        JsonArray dataElements = jsonObject.getAsJsonArray("data");
        if (dataElements.size() > 0) {
            response.setData(parseData(jsonDeserializationContext, dataElements));
        }

        return response;
    }

    protected List<T> parseData(JsonDeserializationContext jsonDeserializationContext, JsonArray dataElements) {
        // Only index 0 is used, so an array of three records yields a one-element list. The list
        // from Arrays.asList has a fixed size. The method is protected, so a subclass can replace
        // this rule.
        return Arrays.asList((T) jsonDeserializationContext.deserialize(dataElements.get(0), dataClass));
    }
}
