/*
 * Returns a new AirportHomeViewState each time a view state is requested.
 */
package com.valmelia.booking.lib.ui.activities;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class AirportHomeViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new AirportHomeViewState();
    }
}
