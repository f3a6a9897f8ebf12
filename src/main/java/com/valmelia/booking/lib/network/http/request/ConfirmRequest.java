/*
 * Request body listing the ids of bookings to confirm in one call; the list is kept by reference,
 * not copied.
 */
package com.valmelia.booking.lib.network.http.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfirmRequest extends EndpointDependentRequest {
    @SerializedName("idsOfBookingsToConfirm")
    private List<Long> idsOfBookingsToConfirm;

    public ConfirmRequest(List<Long> idsOfBookingsToConfirm) {
        super();
        this.idsOfBookingsToConfirm = idsOfBookingsToConfirm;
    }
}
