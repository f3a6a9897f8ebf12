/*
 * Booking availability result that extends the drop check with an upper and lower response time,
 * several block flags and an optional warning.
 */
package com.valmelia.booking.lib.model

import java.io.Serializable

class CheckBookingAvailabilityResponse(
    address: Address?,
    zoneBlock: Boolean,
    val responseTime: Int?,
    val responseTimeLower: Int?,
    val responseBlock: Boolean,
    val cmHardLimitExceeded: Boolean,
    val cmBlock: Boolean,
    val warning: String? = null,
) : CheckDropAvailabilityResponse(address, zoneBlock), Serializable {

    fun getETA(): ResponseTimeRange {
        return ResponseTimeRange(responseTime, responseTimeLower)
    }

    /**
     * True if the zone, response or cm block flag is set. cmHardLimitExceeded does not take part.
     */
    val isBlock: Boolean
        get() = zoneBlock || responseBlock || cmBlock
}
