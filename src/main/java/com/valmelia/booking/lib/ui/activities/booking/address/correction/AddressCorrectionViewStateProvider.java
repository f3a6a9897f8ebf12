/*
 * Gives the library a new AddressCorrectionViewState whenever it asks for the view state of this
 * screen.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.correction;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class AddressCorrectionViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new AddressCorrectionViewState();
    }

}
