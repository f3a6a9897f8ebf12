/*
 * Request body carrying one phone number to validate, plus the source field from the base class.
 */
package com.valmelia.booking.lib.network.http.request;

import com.google.gson.annotations.SerializedName;

public class PhoneValidationRequest extends EndpointDependentRequest {
    @SerializedName("phone")
    public String phone;

    public PhoneValidationRequest(String phone) {
        super();
        this.phone = phone;
    }
}
