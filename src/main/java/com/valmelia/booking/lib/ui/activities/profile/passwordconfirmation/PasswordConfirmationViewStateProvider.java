package com.valmelia.booking.lib.ui.activities.profile.passwordconfirmation;

import d.a.a.l.a;

/**
 * Supplies the MVP library with the view state for the password confirmation screen.
 */
public class PasswordConfirmationViewStateProvider extends d.a.a.k {

    @Override
    public a<? extends d.a.a.g_2> getViewState() {
        return new PasswordConfirmationViewState();
    }
}
