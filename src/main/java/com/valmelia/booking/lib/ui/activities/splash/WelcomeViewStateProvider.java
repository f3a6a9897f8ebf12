package com.valmelia.booking.lib.ui.activities.splash;

import app.presenters.g_2;
import app.presenters.k;
import d.a.a.l.a;

/**
 * Supplies the command-recording view state that the presenter's view calls go through.
 */
public class WelcomeViewStateProvider extends k {

    @Override
    public a<? extends g_2> getViewState() {
        return new WelcomeViewState();
    }
}
