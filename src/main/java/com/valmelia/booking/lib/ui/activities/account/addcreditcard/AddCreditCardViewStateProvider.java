package com.valmelia.booking.lib.ui.activities.account.addcreditcard;

import app.presenters.g_2;
import app.presenters.k;
import d.a.a.l.a;

/**
 * Provides the view state for the add credit card screen.
 */
public class AddCreditCardViewStateProvider extends k {

    @Override
    public a<? extends g_2> getViewState() {
        return new CreditCardViewStateImpl();
    }
}
