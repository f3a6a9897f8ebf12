package com.valmelia.booking.lib.ui.activities.navdrawer;

import app.presenters.MvpView;
import app.presenters.ViewStateProvider;
import d.a.a.l.MvpViewState;

/**
 * Provides ProfileViewState, which serves the view of UserDetailsPresenter.
 */
public class UserDetailsViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ProfileViewState();
    }
}
