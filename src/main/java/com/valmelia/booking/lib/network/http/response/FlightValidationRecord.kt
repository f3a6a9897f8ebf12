/*
 * Serializable flight check result whose flightStatus is filled from the JSON field
 * "flightStatus2". calendar is not stored; each read parses scheduledDateTime again through
 * CalendarConverter.parseCalendar.
 */
package com.valmelia.booking.lib.network.http.response

import com.google.gson.annotations.SerializedName
import com.valmelia.booking.lib.model.Address
import com.valmelia.booking.lib.model.FlightStatus
import com.valmelia.booking.lib.ui.activities.booking.time.flightdetails.CalendarConverter
import java.io.Serializable
import java.util.Calendar

data class FlightValidationRecord(
        @SerializedName("flightStatus2") val flightStatus: FlightStatus,
        val departureAirportName: String,
        val arrivalAirport: Address?,
        val flightDelay: Int,
        val scheduledDateTime: String
) : Serializable {
        val calendar: Calendar
                get() = CalendarConverter.parseCalendar(scheduledDateTime)
}
