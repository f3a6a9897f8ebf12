/*
 * Request body holding one flight number under the "flightNumber" key.
 */
package com.valmelia.booking.lib.network.http.request

import com.google.gson.annotations.SerializedName

data class FlightDetailsReq(
        @SerializedName("flightNumber") val flightNumber: String
)
