package com.valmelia.booking.lib.ui.activities.booking.references;

import app.presenters.g_2;
import app.presenters.k;
import d.a.a.l.a;

/**
 * Supplies the view state that stores and replays the commands for this screen.
 */
public class ReferencesBaseActivity extends k  {

    @Override
    public a<? extends g_2> getViewState() {
        return new ReferencesViewState();
    }
}
