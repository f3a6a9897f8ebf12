package com.valmelia.booking.lib.ui.activities.booking.details;

import app.presenters.g_2;
import app.presenters.k;
import d.a.a.l.a;

/**
 * Supplies a fresh BookingDetailsViewState each time one is requested.
 */
public class BookingDetailsViewStateHolder extends k{
    @Override
    public a<? extends g_2> getViewState() {
        return new BookingDetailsViewState();
    }
}
