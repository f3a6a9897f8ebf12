/*
 * Gives Moxy a fresh NewPasswordViewState whenever a NewPasswordView presenter needs a view state.
 */
package com.valmelia.booking.lib.ui.activities.profile.newpassword;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class NewPasswordViewStateProvider extends com.arellomobile.mvp.ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new NewPasswordViewState();
    }
}
