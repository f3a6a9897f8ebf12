/*
 * Callback contract through which a finished Booking is handed to a receiver.
 */
package com.valmelia.booking.lib.ui.activities.availability;

import com.valmelia.booking.lib.model.Booking;

public interface BookingCallback {
	void deliver(Booking booking);
}
