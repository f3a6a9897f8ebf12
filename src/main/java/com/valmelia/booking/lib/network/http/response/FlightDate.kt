/*
 * One flight date string paired with its integer delay.
 */
package com.valmelia.booking.lib.network.http.response

data class FlightDate(val date: String, val delay: Int)
