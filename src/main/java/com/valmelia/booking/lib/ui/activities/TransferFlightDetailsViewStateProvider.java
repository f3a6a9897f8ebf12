/*
 * Returns a new FlightDatesViewProxy as the view state each time getViewState is called.
 */
package com.valmelia.booking.lib.ui.activities;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class TransferFlightDetailsViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new FlightDatesViewProxy();
    }
}
