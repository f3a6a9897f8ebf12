/*
 * Wraps the two flight lookups of WsClient in Singles and logs an analytics event for each
 * outcome. getFlightDates turns each airport's raw dates into calendars filed under the departure
 * airport name, then stores display strings built from them. validateFlightDetails sends the
 * landing time formatted by the shared BookingFormatter and maps the reply to a
 * FlightValidationResult, logging an extra event when that result carries a warning. Both chains
 * end in toSingle, so each call must emit exactly one item.
 */
package com.valmelia.booking.lib.services

import com.valmelia.booking.lib.log.AnalyticsLogger
import com.valmelia.booking.lib.model.FlightValidationResult
import com.valmelia.booking.lib.network.WsClient
import com.valmelia.booking.lib.network.http.response.FlightDatesResponse
import com.valmelia.booking.lib.ui.activities.booking.time.flightdetails.CalendarConverter
import com.valmelia.booking.lib.utils.ParamsBuilder
import com.valmelia.booking.lib.utils.formatting.BookingFormatter
import com.valmelia.booking.lib.utils.formatting.FormatterProvider
import java.util.Date
import javax.inject.Inject
import rx.Single

class FlightDetailsService @Inject
constructor(private val wsClient: WsClient) {

    // Taken once from the FormatterProvider singleton and used both for the request and for the
    // logged landing_time, so the two strings match.
    private val formatUtilities: BookingFormatter = FormatterProvider.getInstance().formatter

    fun getFlightDates(flightNumber: String, pickup: String?): Single<FlightDatesResponse> {
        // parseCalendars must run before the formatting step, which reads the calendars that
        // parseCalendars adds.
        return wsClient.getFlightDates(flightNumber, pickup)
                .map(this::parseCalendars)
                .map { response ->
                    response.formattedDates = CalendarConverter.formatCalendars(response.calendars).toTypedArray()
                    response
                }
                .doOnNext { response ->
                    val b = ParamsBuilder().apply {
                        putString("success", "true")
                        putString("flight_number", flightNumber)
                    }
                    AnalyticsLogger.log("FlightDetails", b.params)
                }
                .doOnError { error ->
                    val b = ParamsBuilder().apply {
                        putString("success", "false")
                        putString("flight_number", flightNumber)
                        // Exceptions from parseCalendars or the formatting step also reach this
                        // handler, because doOnError sits after them, and they get the same tag.
                        putString("error", "remote")
                    }
                    AnalyticsLogger.log("FlightDetails", b.params)
                }
                .toSingle()
    }

    fun validateFlightDetails(flightNumber: String, date: Date, currentPu: String?): Single<FlightValidationResult> {
        return wsClient.validateFlightDetails(formatUtilities.formatBookingTime(date), flightNumber, currentPu)
                .map {
                    FlightValidationResult(it.warning, it.first)
                }
                .doOnNext {
                    val b = ParamsBuilder().apply {
                        putString("success", "true")
                        putString("landing_time", formatUtilities.formatBookingTime(date))
                        putString("flight_number", flightNumber)
                    }
                    AnalyticsLogger.log("FlightLandingTime", b.params)
                    // Only a result with a warning adds the FlightPUChange event, which records
                    // the flight record's arrival airport next to the pickup passed in by the
                    // caller.
                    if (it.warning != null) {
                        val puChange = ParamsBuilder().apply {
                            putString("flight_number", flightNumber)
                            putString("landing_time", formatUtilities.formatBookingTime(date))
                            putParcelable("flight_checker_pu", it.flightRecord.arrivalAirport)
                            putString("current_pu", currentPu)
                        }
                        AnalyticsLogger.log("FlightPUChange", puChange.params)
                    }
                }
                .doOnError { _ ->
                    val b = ParamsBuilder().apply {
                        putString("success", "false")
                        putString("flight_number", flightNumber)
                        putString("landing_time", formatUtilities.formatBookingTime(date))
                        putString("error", "remote")
                    }
                    AnalyticsLogger.log("FlightLandingTime", b.params)
                }
                .toSingle()
    }

    private fun parseCalendars(response: FlightDatesResponse): FlightDatesResponse {
        // A null airport list leaves the response as it is; airports without a departure name are
        // skipped, because that name is the key the calendars are stored under.
        response.airports?.forEach { airport ->
            val airportKey = airport.departureAirportName ?: return@forEach
            val calendars = CalendarConverter.parseCalendars(airport.dates?.toList())
            response.addCalendars(calendars, airportKey)
        }
        return response
    }

}
