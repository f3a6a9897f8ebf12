/*
 * Gives the MVP framework a view state for the extra-time picker, returning a separate
 * ExtraTimePickerViewState with its own empty queue on every getViewState call.
 */
package com.valmelia.booking.lib.ui.activities.booking.time.extratime;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class ExtraTimePickerViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ExtraTimePickerViewState();
    }
}
