package com.valmelia.booking.lib.ui.activities.account.registration.accountnumber;

import app.presenters.k;
import d.a.a.l.a;

/**
 * Supplies the view state that stands between the presenter and any attached account number views.
 */
public class AccountNumberCheckViewStateProvider extends k{
    @Override
    public a<? extends d.a.a.g_2> getViewState() {
        return new AccountNumberCheckViewState();
    }
}
