/*
 * Events raised by the current and history booking tabs for their host to handle.
 */
package com.valmelia.booking.lib.ui.activities.bookinglist

import com.valmelia.booking.lib.model.Booking

interface BookingListListener {
    fun onHistoryScrolled()
    fun onCurrentReady()
    fun onCurrentScrolled()
    fun onBookingSelected(booking: Booking)
    fun onHistoryReady()

}
