/*
 * Gives the MVP framework a view state for the flight details screen. Every getViewState call
 * returns a separate FlightDetailsViewState with its own empty command queue.
 */
package com.valmelia.booking.lib.ui.activities.booking.time.flightdetails;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class FlightDetailsViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new FlightDetailsViewState();
    }
}
