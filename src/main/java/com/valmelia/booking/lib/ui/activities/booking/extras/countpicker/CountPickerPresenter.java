/*
 * Keeps the extra under edit: loadExtra stores it and sends its count and bounds to the view.
 * setCount writes the chosen count into that same instance before reporting it.
 */
package com.valmelia.booking.lib.ui.activities.booking.extras.countpicker;

import com.valmelia.booking.lib.model.BookingExtra;

import com.arellomobile.mvp.MvpPresenter;

public class CountPickerPresenter extends MvpPresenter<CountPickerMvpView> {
    private BookingExtra extra;

    public void setCount(int count) {
        extra.setCount(count);
        getViewState().showComplete(extra);
    }

    public void loadExtra(BookingExtra extra) {
        this.extra = extra;

        boolean isMandatory = extra.isMandatory();

        int minValue = !isMandatory ? 1 : 0;
        int maxValue = extra.getMaxCount();

        getViewState().initializeCounter(extra.getCount(), minValue, maxValue);
    }
}
