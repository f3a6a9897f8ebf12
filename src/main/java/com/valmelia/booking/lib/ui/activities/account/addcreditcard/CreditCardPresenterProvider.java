/*
 * Supplies the framework with a new AddCreditCardViewImpl each time getViewState() is called.
 */
package com.valmelia.booking.lib.ui.activities.account.addcreditcard;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class CreditCardPresenterProvider extends ViewStateProvider {
    public CreditCardPresenterProvider() {
    }

    @Override public MvpViewState<? extends MvpView> getViewState() {
        return new AddCreditCardViewImpl();
    }
}
