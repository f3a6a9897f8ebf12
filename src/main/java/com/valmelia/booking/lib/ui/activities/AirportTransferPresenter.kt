/*
 * Looks up a flight's airport transfers and drives the transfer form from the result. `loadFlight`
 * fetches flight details off the main thread and delivers them on the main thread. With one trip
 * it fills the form directly; with several it asks the view to choose, and `selectArrivalTrip` or
 * `selectDepartureTrip` then fills it. `populateForm` builds `calendars`, which `onDateSelected`
 * later indexes by list position. `start` must run first, because it sets `wsClient`.
 */
package com.valmelia.booking.lib.ui.activities

import com.arellomobile.mvp.MvpPresenter
import com.valmelia.booking.R
import com.valmelia.booking.lib.exception.BookingException
import com.valmelia.booking.lib.network.WsClient
import com.valmelia.booking.lib.network.http.response.AirportTrip
import com.valmelia.booking.lib.network.http.response.AirportTripType
import com.valmelia.booking.lib.network.http.response.FlightDate
import com.valmelia.booking.lib.ui.activities.booking.time.flightdetails.CalendarConverter
import com.valmelia.booking.lib.utils.formatting.BookingFormatter
import com.valmelia.booking.lib.utils.formatting.BookingFormatter.getString
import com.valmelia.booking.lib.utils.formatting.FormatterProvider
import com.valmelia.booking.lib.utils.unsubscribeQuietly
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.Calendar
import java.util.Date

class AirportTransferPresenter : MvpPresenter<AirportTransferView>() {

    /**
     * The formatter is obtained once, when the presenter is constructed.
     */
    private val dateFormatter: BookingFormatter = FormatterProvider.getInstance().getFormatter()
    private lateinit var wsClient: WsClient
    private lateinit var airportTrip: AirportTrip
    /**
     * Used only to preselect a date. When it is null, no date matches.
     */
    private var selectedDate: Date? = null
    /**
     * Kept so that a new load, or `onDestroy`, can cancel the request still in flight.
     */
    private var subscription: Subscription? = null
    private lateinit var trips: List<AirportTrip>
    /**
     * Parallel to the strings passed to `setDates`, so a position in the view's list is an index
     * into this list.
     */
    private lateinit var calendars: List<Calendar>

    private fun populateForm() {
        // Each `FlightDate`'s raw date is parsed into a `Calendar`, keeping the order of
        // `airportTrip.dates`.
        calendars = airportTrip.dates
                .map { dateExt: FlightDate -> dateExt.date }
                .map { CalendarConverter.parseCalendar(it) }

        viewState.setDates(calendars.map {
            dateFormatter.formatDateFull(it.time, false, true)
        })

       // `ARRIVAL` selects the "from" title and the scheduled-date subtitle. Every other type gets
       // the "to" title and the prompt to pick a flight date.
       viewState.setTitle(getString(if (airportTrip.type == AirportTripType.ARRIVAL) R.string.transfer_from else R.string.transfer_to))
       viewState.setSubtitle(getString(if (airportTrip.type == AirportTripType.ARRIVAL) R.string.scheduled_date_and_time else R.string.select_the_date_of_your_flight))
       viewState.setAddressText(airportTrip.meetingPlace.formattedAddress)
       viewState.setLoading(true)

        // Kotlin `==` on `Date` calls `equals`, so only an exact millisecond match counts. A null
        // `selectedDate` or no match yields -1.
        val position = calendars.indexOfFirst { it.time == selectedDate }
       viewState.setSelectedDatePosition(position)
    }

    /**
     * An empty flight number is still shown, but no request is made.
     */
    fun start(wsClient: WsClient, flightNumber: String, selectedDate: Date?) {
        this.wsClient = wsClient
        this.selectedDate = selectedDate

        viewState.showFlightNumber(flightNumber)
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(flightNumber)) {
            loadFlight(flightNumber)
        }
    }

    fun selectArrivalTrip() {
        // `trips` is `lateinit`, so this may only run after a successful load. With no arrival
        // trip, it returns early and keeps the previous `airportTrip` and form.
        airportTrip = trips.firstOrNull { it.type == AirportTripType.ARRIVAL } ?: return
        populateForm()
    }

    fun selectDepartureTrip() {
        airportTrip = trips.firstOrNull { it.type == AirportTripType.DEPARTURE } ?: return
        populateForm()
    }

    fun loadFlight(flightNumber: String) {
        // Cancelling first stops an older response from overwriting `trips` after a newer request
        // starts.
        subscription.unsubscribeQuietly()
        // `doOnEach` fires on next, error and completed, so the progress shown on subscribe is
        // hidden whichever way the request ends.
        subscription = wsClient.flightDetails(flightNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { viewState.showProgress2() }
                .doOnEach { viewState.hideProgress2() }
                .subscribe(
                        {
                            trips = it.trips
                            // 0 trips is reported as an error. Exactly 1 is used directly. 2 or
                            // more make the view ask the user, and the answer comes back through
                            // the select methods.
                            when (trips.size) {
                                0 ->
                                    viewState.showError(BookingException())
                                1 -> {
                                    airportTrip = trips[0]
                                    populateForm()
                                }
                                else ->
                                    viewState.showTransferChoices(
                                          BookingFormatter.getFormattedString(R.string.select_transfer_for, flightNumber),
                                            getString(R.string.from_airport),
                                            getString(R.string.to_airport)
                                    )
                            }
                        },
                        { viewState.showError(BookingException(it)) }
                )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribing stops a late response from reaching the view state after the presenter is
        // destroyed.
        subscription.unsubscribeQuietly()
    }

    /**
     * `selectedDatePosition` must be a valid index into `calendars` from the most recent
     * `populateForm`. For example, with 3 dates, only positions 0 to 2 are valid.
     */
    fun onDateSelected(selectedDatePosition: Int, flightNumber: String) {
        viewState.openTransferDetails(
                flightNumber = flightNumber,
                scheduledDate = calendars[selectedDatePosition].time,
                address = airportTrip.meetingPlace,
                type = airportTrip.type,
                counterpart = airportTrip.counterpartAirport
        )
    }

}
