/*
 * Request body carrying a single numeric id under the JSON key id.
 */
package com.valmelia.booking.lib.network.http.request;

import com.google.gson.annotations.SerializedName;

public class IdRequest extends EndpointDependentRequest {
    @SerializedName("id")
    public long id;

    public IdRequest(long id) {
        super();
        this.id = id;
    }
}
