/*
 * Gives the framework a new PasswordResetActivityViewState each time getViewState is called, to
 * serve as the reset presenter's view state.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Gives the link-based reset presenter its view state, so its calls reach both the activity and
 * the fragment.
 */
public class PasswordResetViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new PasswordResetActivityViewState();
    }
}
