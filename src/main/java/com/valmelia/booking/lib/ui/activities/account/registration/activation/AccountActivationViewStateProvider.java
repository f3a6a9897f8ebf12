/*
 * Hands Moxy the view state that records and replays calls for the activation presenter.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.activation;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Gives the activation presenter its view state.
 */
public class AccountActivationViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        // A new state each call, so no queued commands carry over.
        return new AccountActivationViewState();
    }
}
