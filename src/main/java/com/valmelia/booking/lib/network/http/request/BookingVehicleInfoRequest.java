/*
 * Asks for vehicle information for one booking, whose id is sent under the JSON key id, with a
 * flag to also return the booking's route.
 */
package com.valmelia.booking.lib.network.http.request;

import com.google.gson.annotations.SerializedName;

public class BookingVehicleInfoRequest extends EndpointDependentRequest {
    @SerializedName("id")
    private long bookingId;

    @SerializedName("needBookingRoute")
    private boolean needBookingRoute;

    public BookingVehicleInfoRequest(long bookingId, boolean needBookingRoute) {
        super();
        this.bookingId = bookingId;
        this.needBookingRoute = needBookingRoute;
    }
}
