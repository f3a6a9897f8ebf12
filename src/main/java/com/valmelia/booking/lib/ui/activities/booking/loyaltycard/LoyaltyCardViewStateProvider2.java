/*
 * Connects LoyaltyCardPresenter2 to LoyaltyCardViewState2, the queue that records and replays its
 * view calls; the library asks this provider for it.
 */
package com.valmelia.booking.lib.ui.activities.booking.loyaltycard;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Supplies the view state for LoyaltyCardPresenter2, a new instance on each call.
 */
public class LoyaltyCardViewStateProvider2 extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new LoyaltyCardViewState2();
    }
}
