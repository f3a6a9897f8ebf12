package com.valmelia.booking.lib.ui.activities.account.addcreditcard;

import app.presenters.g_2;
import app.presenters.k;
import d.a.a.l.a;

public class CreditCardPresenterProvider extends k {
    public CreditCardPresenterProvider() {
    }

    /**
     * Each call returns a new view state, so no queued commands are shared between presenters.
     */
    @Override public a<? extends g_2> getViewState() {
        return new AddCreditCardScreenViewState();
    }
}
