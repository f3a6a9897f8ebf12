/*
 * Request body carrying one booking id, serialized as "bookingId" and set from the constructor
 * argument in init.
 */
package com.valmelia.booking.lib.network.http.request

import com.google.gson.annotations.SerializedName

class SuggestedInfoRequest(bookingId: Long) : EndpointDependentRequest() {

    @SerializedName("bookingId")
    var bookingId: Long

    init {
        this.bookingId = bookingId
    }
}
