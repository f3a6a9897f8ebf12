/*
 * Callback through which the pickup screen receives its new booking; PickupScreenPresenter
 * implements it.
 */
package com.valmelia.booking.lib.ui.activities.booking.map;

import com.valmelia.booking.lib.model.Booking;

/**
 * Told by CreateBookingService each time the new booking of the screen is created, or handed out
 * again after its extras changed.
 */
public interface OnBookingCreateListener {
    void onBookingCreated(Booking booking);
}
