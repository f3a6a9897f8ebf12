/*
 * Supplies a new DrawerViewState each time a view state is requested.
 */
package com.valmelia.booking.lib.ui.activities.navdrawer;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class DrawerViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new DrawerViewState();
    }
}
