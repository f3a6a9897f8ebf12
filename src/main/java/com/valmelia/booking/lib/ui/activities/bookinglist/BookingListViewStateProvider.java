/*
 * Gives Moxy a new BookingListViewState whenever asked, so presenter view calls pass through its
 * command queue.
 */
package com.valmelia.booking.lib.ui.activities.bookinglist;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;

public class BookingListViewStateProvider extends ViewStateProvider {
    @Override
    public com.arellomobile.mvp.viewstate.MvpViewState<? extends MvpView> getViewState() {
        return new BookingListViewState();
    }
}
