/*
 * Gives Moxy a new DeepLinkRouterViewState whenever asked, so router view calls pass through its
 * command queue.
 */
package com.valmelia.booking.lib.ui.activities.deeplinking;

import com.arellomobile.mvp.ViewStateProvider;

public class DeepLinkRouterViewStateProvider extends ViewStateProvider {
    @Override
    public com.arellomobile.mvp.viewstate.MvpViewState<? extends com.arellomobile.mvp.MvpView> getViewState() {
        return new DeepLinkRouterViewState();
    }
}
