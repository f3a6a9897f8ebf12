package com.valmelia.booking.lib.ui.activities.booking.extras.countpicker;

/**
 * Supplies the CountPickerViewState that queues calls for the count picker view.
 */
public class CountPickerViewStateProvider extends d.a.a.k {

    @Override
    public d.a.a.l.a<? extends d.a.a.g_2> getViewState() {
        return new CountPickerViewState();
    }
}
