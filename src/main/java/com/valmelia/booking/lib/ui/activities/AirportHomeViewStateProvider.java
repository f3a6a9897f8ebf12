package com.valmelia.booking.lib.ui.activities;

import app.presenters.g_2;
import app.presenters.k;
import d.a.a.l.a;

public class AirportHomeViewStateProvider extends k {
    @Override
    public a<? extends g_2> getViewState() {
        // A new view state on each call.
        return new AirportHomeViewState();
    }
}
