package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import app.presenters.g_2;
import app.presenters.k;
import d.a.a.l.a;

/**
 * Gives the confirm presenter its command-queueing view state.
 */
public class ConfirmViewStateProvider extends k {

    @Override
    public a<? extends g_2> getViewState() {
        return new PrivatePasswordViewState();
    }
}
