/*
 * Supplies a new CountPickerViewState whenever the MVP library asks for this view state.
 */
package com.valmelia.booking.lib.ui.activities.booking.extras.countpicker;

public class CountPickerViewStateProvider extends com.arellomobile.mvp.ViewStateProvider {

    @Override
    public com.arellomobile.mvp.viewstate.MvpViewState<? extends com.arellomobile.mvp.MvpView> getViewState() {
        return new CountPickerViewState();
    }
}
