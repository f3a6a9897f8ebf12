package com.valmelia.booking.lib.ui.activities.account.auth;

import app.presenters.g_2;
import app.presenters.k;
import d.a.a.l.a;

/**
 * Supplies a fresh AuthViewState each time the view state is requested.
 */
public class AuthPresenterBase extends k {
    @Override
    public a<? extends g_2> getViewState() {
        return new AuthViewState();
    }
}
