package com.valmelia.booking.lib.ui.activities.profile.newpassword;

import app.presenters.g_2;
import d.a.a.l.a;

/**
 * Supplies the MVP library with the view state that buffers commands for this screen.
 */
public class NewPasswordViewStateProvider extends d.a.a.k {

    @Override
    public a<? extends g_2> getViewState() {
        return new NewPasswordViewState();
    }
}
