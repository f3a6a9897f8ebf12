package com.valmelia.booking.lib.ui.activities.booking.rating;

import app.presenters.g_2;
import app.presenters.k;
import d.a.a.l.a;

public class RatingViewStateProvider extends k {
    @Override
    public a<? extends g_2> getViewState() {
        return new DriverPhotoViewState();
    }
}
