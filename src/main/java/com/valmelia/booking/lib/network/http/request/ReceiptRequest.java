/*
 * Request body asking for the receipt of one booking to be sent to the given email address.
 */
package com.valmelia.booking.lib.network.http.request;

import com.google.gson.annotations.SerializedName;

public class ReceiptRequest extends EndpointDependentRequest {
    @SerializedName("email")
    public String email;

    @SerializedName("bookingId")
    public long bookingId;

    public ReceiptRequest(String email, long bookingId) {
        super();
        this.email = email;
        this.bookingId = bookingId;
    }
}
