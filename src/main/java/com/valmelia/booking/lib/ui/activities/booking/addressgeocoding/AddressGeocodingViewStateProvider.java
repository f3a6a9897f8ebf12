/*
 * Builds a new AddressGeocodingViewState each time it is asked, giving each presenter its own
 * command queue and replay history.
 */
package com.valmelia.booking.lib.ui.activities.booking.addressgeocoding;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Supplies the view state for AddressGeocodingPresenter, a new instance on each call.
 */
public class AddressGeocodingViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new AddressGeocodingViewState();
    }
}
