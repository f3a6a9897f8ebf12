package com.valmelia.booking.lib.ui.activities.booking.map;

import app.presenters.g_2;
import app.presenters.k;
import d.a.a.l.a;

public class VehiclesPresenter$$ViewStateProvider extends k {

    @Override
    public a<? extends g_2> getViewState() {
        return new PickupScreenView$$State();
    }
}
