package com.valmelia.booking.lib.ui.activities.bookinglist;

import app.presenters.g_2;
import app.presenters.k;

/**
 * Supplies a fresh view state per presenter for the booking list screen.
 */
public class BookingListViewStateProvider extends k {
    @Override
    public d.a.a.l.a<? extends g_2> getViewState() {
        return new BookingListViewState();
    }
}
