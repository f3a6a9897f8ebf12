package com.valmelia.booking.lib.ui.activities.account.registration;

import app.presenters.g_2;
import app.presenters.k;
import d.a.a.l.a;

/**
 * The info presenter's view state is RegistrationViewState, not the finish view state.
 */
public class RegistrationInfoViewStateProvider extends k {
    @Override
    public a<? extends g_2> getViewState() {
        return new RegistrationViewState();
    }
}
