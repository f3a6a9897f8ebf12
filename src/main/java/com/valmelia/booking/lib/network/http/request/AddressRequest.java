/*
 * Address query built on WsRequest that takes either coordinates through the constructor or a
 * search pattern through the setter; fields left unset stay null.
 */
package com.valmelia.booking.lib.network.http.request;

import com.google.gson.annotations.SerializedName;

public class AddressRequest extends WsRequest {
    @SerializedName("latitude")
    public Double latitude;

    @SerializedName("longitude")
    public Double longitude;

    @SerializedName("pattern")
    private String pattern;

    public AddressRequest() {
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public AddressRequest(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
