/*
 * The one call the passengers presenter makes on its screen: finish with the chosen count.
 */
package com.valmelia.booking.lib.ui.activities.booking.passengers;

import com.arellomobile.mvp.MvpView;

public interface PassengersView extends MvpView {
    void finishWithCount(int count);
}
