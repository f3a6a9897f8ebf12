/*
 * Screen contract for acting on a booking: showing an action, toggling loading and opening the
 * booking.
 */
package com.valmelia.booking.lib.ui.activities

import com.arellomobile.mvp.MvpView
import com.valmelia.booking.lib.model.Booking

interface BookingActionView : MvpView {

    fun showBookingAction(booking: Booking, action: Int, isDetails: Boolean)

    fun setLoading(isLoading: Boolean)

    fun openBooking(booking:Booking)
}
