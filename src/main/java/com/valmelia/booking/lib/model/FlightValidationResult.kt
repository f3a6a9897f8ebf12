/*
 * Pairs an optional warning with the flight record returned by a flight validation.
 */
package com.valmelia.booking.lib.model

import com.valmelia.booking.lib.network.http.response.FlightValidationRecord
import com.valmelia.booking.lib.network.http.response.Warning

data class FlightValidationResult(
    val warning: Warning?,
    val flightRecord: FlightValidationRecord
) {

    /**
     * Prints under the label ValidateFlight instead of the class name that a data class would use
     * by default.
     */
    override fun toString(): String = "ValidateFlight(warning=$warning, flightRecord=$flightRecord)"
}
