/*
 * Contract for the count picker: set the counter value and bounds, then report the chosen extra.
 */
package com.valmelia.booking.lib.ui.activities.booking.extras.countpicker;

import com.valmelia.booking.lib.model.BookingExtra;

public interface CountPickerMvpView extends com.arellomobile.mvp.MvpView {
    void initializeCounter(int value, int minValue, int maxValue);

    void showComplete(BookingExtra val);
}
