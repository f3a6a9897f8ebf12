/*
 * Declares the commands the presenter sends to the flight details screen, on top of ProgressView's
 * progress calls. The date area is driven through showState and setButtonsEnabled, and the chosen
 * flight arrives through showFlightInfo, whose status and arrival airport can be null, as when
 * validation was skipped.
 */
package com.valmelia.booking.lib.ui.activities.booking.time.flightdetails

import com.valmelia.booking.lib.exception.BookingException
import com.valmelia.booking.lib.model.Address
import com.valmelia.booking.lib.model.FlightStatus
import com.valmelia.booking.selection.ProgressView
import java.util.Date

interface FlightDetailsView : ProgressView {
    fun showBookingException(ex: BookingException)

    fun showFlightNumber(flightNumber: String?)

    fun showState(state: FlightDatesViewState)

    fun setButtonsEnabled(enabled: Boolean)

    fun selectDateIndex(index: Int)

    fun showFlightInfo(
        flightNumber: String,
        date: Date,
        flightStatus: FlightStatus?,
        arrivalAirport: Address?,
        departureAirport: String?,
        delay: Int
    )

    fun showDepartureAirport(departureAirport: String?, enabled: Boolean)

    fun showWarning(positiveButton: String, negativeButton: String, msg: String?)

    fun showNoFlightDates()

    fun showUnavailable()

    fun hideErrors()

    fun onLoadingFinished()

    fun hideDates()
}
