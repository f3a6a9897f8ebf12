package com.valmelia.booking.lib.ui.activities.account.registration.stub;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Provides the view state for the stub step.
 */
public class StubViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        // raw cast: the view state is typed on Object
        return (MvpViewState<? extends MvpView>) (MvpViewState) new StubViewState();
    }
}
