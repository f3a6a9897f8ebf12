/*
 * Supplies the Moxy library with a new BookingDetailsViewState on each getViewState call; no
 * instance is cached or reused.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.fragment;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class BookingDetailsViewStateProvider extends ViewStateProvider {
    public BookingDetailsViewStateProvider() {
    }

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new BookingDetailsViewState();
    }
}
