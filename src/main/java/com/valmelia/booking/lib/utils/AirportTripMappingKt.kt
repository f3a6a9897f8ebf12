/*
 * Maps an airport trip type to a booking stop type: ARRIVAL becomes PICKUP, and every other value
 * becomes DROP.
 */
@file:JvmName("AirportTripMappingKt")

package com.valmelia.booking.lib.utils

import com.valmelia.booking.lib.model.BookingStop
import com.valmelia.booking.lib.network.http.response.AirportTripType

fun AirportTripType.toStopType(): BookingStop.StopType = if (this == AirportTripType.ARRIVAL) BookingStop.StopType.PICKUP else BookingStop.StopType.DROP
