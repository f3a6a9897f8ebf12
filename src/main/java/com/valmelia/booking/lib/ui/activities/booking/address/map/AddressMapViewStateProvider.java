/*
 * Called by the framework when AddressMapPresenter needs its view state, so each presenter gets
 * its own command queue.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.map;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Supplies the view state for AddressMapPresenter, a new instance on each call.
 */
public class AddressMapViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new AddressMapViewState();
    }
}
