/*
 * Holds a response time with an optional lower bound; toString gives "5-10" for lower 5 and upper
 * 10, otherwise just the single value.
 */
package com.valmelia.booking.lib.model

import java.io.Serializable

data class ResponseTimeRange(
    val responseTime: Int?,
    val responseTimeLower: Int?
) : Serializable {

    override fun toString(): String = if (responseTimeLower != null && responseTime != responseTimeLower) {
        "$responseTimeLower-$responseTime"
    } else responseTime.toString()

}
