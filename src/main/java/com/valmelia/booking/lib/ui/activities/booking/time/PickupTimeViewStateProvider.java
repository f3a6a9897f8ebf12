package com.valmelia.booking.lib.ui.activities.booking.time;

import app.presenters.g_2;
import app.presenters.k;
import d.a.a.l.a;

public class PickupTimeViewStateProvider extends k {

    @Override
    public a<? extends g_2> getViewState() {
        // Each call returns a new TimePickerPresenter as the view state.
        return new TimePickerPresenter();
    }

}
