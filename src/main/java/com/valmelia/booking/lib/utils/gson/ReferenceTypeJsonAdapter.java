/*
 * Maps the activity status of a ReferenceType. Reading does not call the parent, so only the
 * status is set. A missing or null "activityStatus" becomes CURRENT. Writing lets the parent write
 * first and then adds the status constant's name.
 */
package com.valmelia.booking.lib.utils.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valmelia.booking.lib.model.ReferenceType;

public class ReferenceTypeJsonAdapter extends JsonTypeAdapter<ReferenceType> {

    /**
     * @param typeArgument generic type class that this adapter caters for
     */
    public ReferenceTypeJsonAdapter(Class<? extends ReferenceType> typeArgument) {
        super(typeArgument);
    }

    @Override
    protected void readFields(ReferenceType referenceType, JsonElement jsonElement) {
        JsonObject jsonObject = (JsonObject) jsonElement;

        JsonElement statusElement = jsonObject.get("activityStatus");
        referenceType.setStatus(isAbsent(statusElement) ?
                ReferenceType.Status.CURRENT : ReferenceType.Status.valueOf(statusElement.getAsString()));
    }

    @Override
    protected void writeFields(ReferenceType referenceType, JsonElement jsonElement) {
        super.writeFields(referenceType, jsonElement);

        JsonObject jsonObject = (JsonObject) jsonElement;

        // The status must be non-null here, since name() is called on it directly.
        jsonObject.addProperty("activityStatus", referenceType.getStatus().name());
    }
}
