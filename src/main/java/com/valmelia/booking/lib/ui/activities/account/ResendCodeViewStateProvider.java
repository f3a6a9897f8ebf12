package com.valmelia.booking.lib.ui.activities.account;

import com.arellomobile.mvp.ViewStateProvider;

/**
 * Provides the view state that replays {@link ResendCodeView} commands.
 */
public class ResendCodeViewStateProvider extends ViewStateProvider {

    @Override
    public com.arellomobile.mvp.viewstate.MvpViewState<? extends com.arellomobile.mvp.MvpView> getViewState() {
        return new ResendCodeViewState();
    }
}
