/*
 * Forwards the chosen passenger count to the view, which ends the editor with it.
 */
package com.valmelia.booking.lib.ui.activities.booking.passengers;

import com.arellomobile.mvp.MvpPresenter;

public class PassengersPresenter extends MvpPresenter<PassengersView> {
    public void selectCount(int count) {
        getViewState().finishWithCount(count);
    }
}
