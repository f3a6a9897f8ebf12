/*
 * Request body asking for the response time at a point for a service; the constructor takes
 * primitive doubles that are boxed into the Double fields, so they are never null after
 * construction.
 */
package com.valmelia.booking.lib.network.http.request;

import com.google.gson.annotations.SerializedName;

public class GetResponseTimeRequest extends EndpointDependentRequest {
    @SerializedName("latitude")
    public Double latitude;

    @SerializedName("longitude")
    public Double longitude;

    @SerializedName("serviceId")
    public long serviceId;

    public GetResponseTimeRequest(double latitude, double longitude, long serviceId) {
        super();

        this.latitude = latitude;
        this.longitude = longitude;
        this.serviceId = serviceId;
    }
}
