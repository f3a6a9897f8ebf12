/*
 * Copies a request's additional string parameters into its serialized JSON as top-level properties
 * after the default serialization.
 */
package com.valmelia.booking.lib.utils.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valmelia.booking.lib.network.http.request.WsRequest;

import java.util.Map;

/**
 * Adds the request's additional params to its json.
 */
public class WsRequestAdapter extends JsonTypeAdapter<WsRequest> {

    public WsRequestAdapter(Class<? extends WsRequest> modelClass) {
        super(modelClass);
    }

    @Override
    protected void writeFields(WsRequest value, JsonElement jsonElement) {
        super.writeFields(value, jsonElement);

        JsonObject mObj = (JsonObject) jsonElement;
        if (value.getAdditionalParams() != null) {
            // A parameter whose key matches an existing property replaces that property's value,
            // because addProperty overwrites; a null map adds nothing.
            for (Map.Entry<String, String> entry : value.getAdditionalParams().entrySet()) {
                mObj.addProperty(entry.getKey(), entry.getValue());
            }
        }
    }
}
