package com.valmelia.booking.lib.ui.activities.account.registration.confirmationcode;

import app.presenters.g_2;
import app.presenters.k;
import d.a.a.l.a;

/**
 * Supplies the SMS code view state for the confirmation code step.
 */
public class ConfirmationCodeViewStateProvider extends k{
    @Override
    public a<? extends g_2> getViewState() {
        return new SmsCodeViewState();
    }
}
