/*
 * Returns a new RegistrationFinishViewState on every call, so each request gets its own command
 * queue.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class RegistrationFinishViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new RegistrationFinishViewState();
    }
}
