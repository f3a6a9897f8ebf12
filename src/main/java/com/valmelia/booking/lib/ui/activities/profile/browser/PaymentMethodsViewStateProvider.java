package com.valmelia.booking.lib.ui.activities.profile.browser;

import app.presenters.g_2;
import app.presenters.k;
import d.a.a.l.a;

/**
 * Gives the MVP framework a ProfileBrowserViewState.
 */
public class PaymentMethodsViewStateProvider extends k {
    @Override
    public a<? extends g_2> getViewState() {
        return new ProfileBrowserViewState();
    }
}
