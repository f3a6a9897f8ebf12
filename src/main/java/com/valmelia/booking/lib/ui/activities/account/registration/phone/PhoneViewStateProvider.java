package com.valmelia.booking.lib.ui.activities.account.registration.phone;

import app.presenters.g_2;
import app.presenters.k;
import d.a.a.l.a;

/**
 * Gives the MVP framework the view state that records commands for PhoneView.
 */
public class PhoneViewStateProvider extends k {
    @Override
    public a<? extends g_2> getViewState() {
        return new PhoneViewState();
    }
}
