/*
 * Request body asking for addresses near a point; the no-argument constructor leaves latitude and
 * longitude null, which the boxed Double fields allow.
 */
package com.valmelia.booking.lib.network.http.request;

import com.google.gson.annotations.SerializedName;

public class AddressesForLocationRequest extends EndpointDependentRequest {
    @SerializedName("latitude")
    public Double latitude;

    @SerializedName("longitude")
    public Double longitude;

    public AddressesForLocationRequest(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public AddressesForLocationRequest() {
    }
}
