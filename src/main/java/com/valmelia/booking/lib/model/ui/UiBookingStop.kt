/*
 * Flattens a BookingStop into an immutable value holding its remote id, formatted address and
 * completion flag for display, and can later tell whether a stop still matches it.
 */
package com.valmelia.booking.lib.model.ui

import com.valmelia.booking.lib.model.BookingStop

data class UiBookingStop(
    val remoteId: Long,
    val formattedAddress: String,
    val isCompleted: Boolean
) {

    companion object {
        fun from(stop: BookingStop): UiBookingStop {
            return UiBookingStop(
                stop.remoteId,
                stop.formattedAddress,
                stop.isCompleted
            )
        }
    }

    public fun matchesStop(stop: BookingStop?): Boolean {
        val stopRemoteId = stop?.remoteId
        // A null stop or a null or different remote id never matches, so the address and flag are
        // compared only for the same stop.
        if (stop == null || stopRemoteId == null || remoteId != stopRemoteId) {
            return false
        }

        return formattedAddress == stop.formattedAddress
            && isCompleted == stop.isCompleted
    }
}
