/*
 * Returns a new PasswordResetFragmentViewState on every call to getViewState, so each caller gets
 * its own empty command queue.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class PasswordResetViewStateProvider2 extends ViewStateProvider {

        @Override
        public MvpViewState<? extends MvpView> getViewState() {
            return new PasswordResetFragmentViewState();
        }
}
