/*
 * Contract for the booking list screen: open a booking by remote id, show the two booking lists
 * with a flag, show errors, plus progress from ProgressView.
 */
package com.valmelia.booking.lib.ui.activities.bookinglist;

import com.valmelia.booking.selection.ProgressView;
import com.valmelia.booking.lib.model.Booking;

import java.util.List;

public interface BookingListView extends ProgressView {
    void openBookingDetails(Long remoteId);

    void showBookings(List<Booking> upcomingBookings, List<Booking> historyBookings, boolean hasMore);

    void showError(Throwable throwable);
}
