/*
 * Holds a list of ids and the name under which they are serialized; both fields carry the
 * project's JsonField annotation rather than SerializedName, so the key name travels as data
 * instead of being fixed.
 */
package com.valmelia.booking.lib.network.http.request;

import com.valmelia.booking.lib.utils.gson.JsonField;

import java.util.List;

public class IdListRequest extends EndpointDependentRequest {

    @JsonField
    private List<Long> ids;

    @JsonField
    private String serializeName;

    public IdListRequest(List<Long> ids, String serializeName) {
        this.ids = ids;
        this.serializeName = serializeName;
    }

    public List<Long> getIds() {
        return ids;
    }

    public String getSerializeName() {
        return serializeName;
    }
}
