/*
 * Gives Moxy a new PasswordConfirmationViewState whenever a PasswordConfirmationView presenter
 * needs a view state.
 */
package com.valmelia.booking.lib.ui.activities.profile.passwordconfirmation;

import com.arellomobile.mvp.viewstate.MvpViewState;

public class PasswordConfirmationViewStateProvider extends com.arellomobile.mvp.ViewStateProvider {

    @Override
    public MvpViewState<? extends com.arellomobile.mvp.MvpView> getViewState() {
        return new PasswordConfirmationViewState();
    }
}
