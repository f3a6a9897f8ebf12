/*
 * Hands the Moxy library a new ExtrasViewState on every getViewState call, with nothing kept
 * between calls.
 */
package com.valmelia.booking.lib.ui.activities.booking.extras;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class BookingExtrasViewStateProvider extends ViewStateProvider {
    public BookingExtrasViewStateProvider() {
    }

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ExtrasViewState();
    }
}
