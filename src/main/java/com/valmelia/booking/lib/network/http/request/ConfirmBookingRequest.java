/*
 * Request body for confirming a booking together with a tip percentage and a job rating; all three
 * are primitives, so each is always serialized, zero included.
 */
package com.valmelia.booking.lib.network.http.request;

import com.google.gson.annotations.SerializedName;

public class ConfirmBookingRequest extends EndpointDependentRequest {
    @SerializedName("bookingId")
    private long bookingId;

    @SerializedName("gratuitiesPercentage")
    private int gratuitiesPercentage;

    @SerializedName("jobRating")
    private int jobRating;

    public ConfirmBookingRequest(long bookingId, int gratuitiesPercentage, int jobRating) {
        super();
        this.bookingId = bookingId;
        this.gratuitiesPercentage = gratuitiesPercentage;
        this.jobRating = jobRating;
    }
}
