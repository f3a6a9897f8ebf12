package com.valmelia.booking.lib.ui.activities.account.registration;

import app.presenters.g_2;
import app.presenters.k;
import d.a.a.l.a;

/**
 * Supplies the view state that replays finish-screen commands to views that attach later.
 */
public class RegistrationFinishViewStateProvider extends k {

    @Override
    public a<? extends g_2> getViewState() {
        return new RegistrationFinishViewState();
    }
}
