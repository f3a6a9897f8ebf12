package com.valmelia.booking.lib.ui.activities.navdrawer;

import app.presenters.MvpView;
import app.presenters.ViewStateProvider;
import d.a.a.l.MvpViewState;

/**
 * Provides the DrawerViewState that records the commands for DrawerPresenter.
 */
public class DrawerViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new DrawerViewState();
    }
}
