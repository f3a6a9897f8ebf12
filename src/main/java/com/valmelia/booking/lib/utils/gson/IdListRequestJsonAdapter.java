/*
 * Serialises an IdListRequest. The parent writes the ordinary fields first, and then the id
 * collection is added as a JSON tree under a key that each request object supplies through
 * getSerializeName.
 */
package com.valmelia.booking.lib.utils.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valmelia.booking.lib.network.http.request.IdListRequest;

public class IdListRequestJsonAdapter extends JsonTypeAdapter<IdListRequest> {

    /**
     * @param typeArgument generic type class that this adapter caters for
     */
    public IdListRequestJsonAdapter(Class<? extends IdListRequest> typeArgument) {
        super(typeArgument);
    }

    @Override
    protected void writeFields(IdListRequest request, JsonElement jsonElement) {
        super.writeFields(request, jsonElement);

        JsonObject jsonObject = (JsonObject) jsonElement;
        // add() replaces any member the parent already wrote under the same key; the ids are
        // converted with the adapter's gson.
        jsonObject.add(request.getSerializeName(), gson.toJsonTree(request.getIds()));
    }
}
