/*
 * Returns a new BookingDetailsViewState on each call, giving Moxy the view-state instance for this
 * screen.
 */
package com.valmelia.booking.lib.ui.activities.booking.details;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class BookingDetailsViewStateHolder extends ViewStateProvider{
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new BookingDetailsViewState();
    }
}
