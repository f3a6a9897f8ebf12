/*
 * A Moxy ViewStateProvider that returns a new base MvpView$$State on each call, not a
 * screen-specific view state class.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.confirm;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

import com.arellomobile.mvp.MvpView$$State;

public class ConfirmBookingStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new MvpView$$State();
    }
}
