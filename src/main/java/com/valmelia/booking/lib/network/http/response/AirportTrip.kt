/*
 * Response element for one airport trip: flight dates, trip direction, meeting place and
 * counterpart airport.
 */
package com.valmelia.booking.lib.network.http.response

import com.valmelia.booking.lib.model.AirportAddress

data class AirportTrip(
	val dates: List<FlightDate>,
	val type: AirportTripType,
	val meetingPlace: AirportAddress,
	val counterpartAirport: String
)
