/*
 * Gives the MVP framework a new ProfileBrowserViewState, which matches the ProfileBrowserView type
 * that PaymentMethodsPresenter uses.
 */
package com.valmelia.booking.lib.ui.activities.profile.browser;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class PaymentMethodsViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ProfileBrowserViewState();
    }
}
