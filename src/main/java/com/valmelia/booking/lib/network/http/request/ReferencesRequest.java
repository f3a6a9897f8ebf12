/*
 * Request body searching the references of one reference type with a free-text query, which may be
 * null.
 */
package com.valmelia.booking.lib.network.http.request;

import com.google.gson.annotations.SerializedName;

public class ReferencesRequest extends EndpointDependentRequest {
    @SerializedName("referenceTypeId")
    public long referenceTypeId;

    @SerializedName("query")
    public String query;

    public ReferencesRequest(long referenceTypeId, String query) {
        super();
        this.referenceTypeId = referenceTypeId;
        this.query = query;
    }
}
