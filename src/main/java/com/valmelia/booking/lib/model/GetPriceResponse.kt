/*
 * Pairs a booking with a warning that may be null.
 */
package com.valmelia.booking.lib.model

import com.valmelia.booking.lib.network.http.response.Warning

data class GetPriceResponse(
    val booking: Booking,
    val warning: Warning?
)
