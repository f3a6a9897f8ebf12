/*
 * Direction of an AirportTrip, either arrival or departure.
 */
package com.valmelia.booking.lib.network.http.response

enum class AirportTripType { ARRIVAL, DEPARTURE }
