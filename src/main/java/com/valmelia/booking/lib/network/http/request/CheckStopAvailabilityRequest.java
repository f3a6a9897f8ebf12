/*
 * Request body asking whether a stop at given coordinates is allowed for a service, where lastDrop
 * marks the stop as the final drop-off. All fields are boxed and stored exactly as given.
 */
package com.valmelia.booking.lib.network.http.request;

import com.google.gson.annotations.SerializedName;

public class CheckStopAvailabilityRequest extends EndpointDependentRequest {
    @SerializedName("latitude")
    private Double latitude;

    @SerializedName("longitude")
    private Double longitude;

    @SerializedName("lastDrop")
    private Boolean lastDrop;

    @SerializedName("serviceId")
    private Long serviceId;

    public CheckStopAvailabilityRequest(Double latitude, Double longitude, Boolean lastDrop, Long serviceId) {
        super();
        this.latitude = latitude;
        this.longitude = longitude;
        this.lastDrop = lastDrop;
        this.serviceId = serviceId;
    }
}
