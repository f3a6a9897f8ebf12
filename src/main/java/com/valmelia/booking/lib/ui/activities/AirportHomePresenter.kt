/*
 * Holds the booking being built on the airport start screen and completes it in two steps. First,
 * applyFlightDetails adds the airport stop with its flight data and asks the view to pick the
 * opposite address. Then onPickupSelected or onDropSelected adds that stop and has the view open
 * the booking. booking is set only by onBookingCreated, and creditCardManager only by
 * setCreditCardManager. Both must run before the other methods, or the lateinit access throws.
 */
package com.valmelia.booking.lib.ui.activities

import com.valmelia.booking.resources.StringResources
import com.valmelia.booking.lib.model.Address
import com.valmelia.booking.lib.model.AddressPlace
import com.valmelia.booking.lib.model.Booking
import com.valmelia.booking.lib.model.BookingDate
import com.valmelia.booking.lib.model.BookingStop
import com.valmelia.booking.lib.model.JobWorkflowType
import com.valmelia.booking.lib.model.Place
import com.valmelia.booking.lib.network.http.response.AirportTripType
import com.valmelia.booking.lib.services.BookingBusinessLogic
import com.valmelia.booking.lib.services.CreditCardManager
import com.valmelia.booking.lib.ui.activities.booking.map.OnBookingCreateListener
import com.valmelia.booking.lib.utils.toStopType
import com.valmelia.booking.lib.utils.formatting.BookingFormatter
import com.valmelia.booking.lib.utils.formatting.FormatterProvider
import com.arellomobile.mvp.MvpPresenter
import java.util.Date

class AirportHomePresenter : MvpPresenter<BookingActionView>(), OnBookingCreateListener {
    private lateinit var booking: Booking
    private lateinit var creditCardManager: CreditCardManager

    /**
     * Each added stop is followed by invalidating the booking's method of payment against the card
     * manager, and then by opening the booking.
     */
    private fun addStop(place: Place, type: BookingStop.StopType) {
        BookingBusinessLogic.createStop(booking, place, type)

        BookingBusinessLogic.invalidateBookingMethodOfPayment(booking, creditCardManager)
        viewState.openBooking(booking)
    }

    fun setCreditCardManager(creditCardManager: CreditCardManager) {
        this.creditCardManager = creditCardManager
    }

    /**
     * The stop type comes from the trip type, and the booking date becomes the flight date.
     */
    fun applyFlightDetails(date: Date, flightNumber: String, arrivalAirport: Address,
                           counterpartAirport: String, airportTripType: AirportTripType) {
        val arrivalStop = BookingBusinessLogic.createStop(booking,
                AddressPlace(arrivalAirport), airportTripType.toStopType())

        booking.bookingDate = BookingDate(date)
        booking.tripType = airportTripType

        arrivalStop.flightNumber = flightNumber
        arrivalStop.scheduledLandingDate = date
        arrivalStop.departureAirport = counterpartAirport

        // Only departure trips get a note. It is built from the template, the flight number and
        // the offset time; the last flag is true whenever flightNumber is non-empty, since it was
        // assigned just above.
        if (airportTripType == AirportTripType.DEPARTURE) {
            arrivalStop.notes = BookingFormatter.getFormattedString(
                    StringResources.stop_note_template, flightNumber,
                    FormatterProvider.getInstance().formatter.formatOffsetTime(date, true,
                            arrivalStop.flightDelay, org.apache.commons.lang3.StringUtils.isNotEmpty(arrivalStop.flightNumber)))

        }

        booking.jobWorkflowType = JobWorkflowType.AIRPORT_FLIGHT_NUMBER
        // request code 1 asks for the drop, 2 for the pickup
        viewState.showBookingAction(booking, if (arrivalStop.isPickup)
            1
        else
            2, arrivalStop.isPickup)
    }

    /**
     * isNotBlank makes whitespace-only input such as "  " disable the button.
     */
    fun updateSearchButton(flightNumber: String) {
        viewState.setLoading(flightNumber.isNotBlank())
    }

    override fun onBookingCreated(booking: Booking) {
        this.booking = booking
    }

    fun onDropSelected(place: Place) {
        addStop(place, BookingStop.StopType.DROP)
    }

    fun onPickupSelected(place: Place) {
        addStop(place, BookingStop.StopType.PICKUP)
    }
}
