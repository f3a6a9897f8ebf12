package com.valmelia.booking.lib.ui.activities;

import app.presenters.g_2;
import app.presenters.k;
import d.a.a.l.a;

public class TransferFlightDetailsViewStateProvider extends k {
    @Override
    public a<? extends g_2> getViewState() {
        // Returns FlightDatesViewProxy, not a class named after this activity.
        return new FlightDatesViewProxy();
    }
}
