/*
 * Supplies the MVP library with a new WelcomeViewState each time it asks, the object
 * WelcomePresenter's commands pass through.
 */
package com.valmelia.booking.lib.ui.activities.splash;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class WelcomeViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new WelcomeViewState();
    }
}
