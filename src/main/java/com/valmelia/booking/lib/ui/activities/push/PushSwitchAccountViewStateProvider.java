/*
 * Gives the MVP library a new PushSwitchAccountViewState each time it asks for this view's state.
 */
package com.valmelia.booking.lib.ui.activities.push;

import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class PushSwitchAccountViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends com.arellomobile.mvp.MvpView> getViewState() {
        return new PushSwitchAccountViewState();
    }
}
