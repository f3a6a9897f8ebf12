package com.valmelia.booking.lib.ui.activities.account.registration.stub;

import app.presenters.g_2;
import app.presenters.k;
import d.a.a.l.a;

/**
 * Provides the view state for the stub step.
 */
public class StubViewStateProvider extends k {
    @Override
    public a<? extends g_2> getViewState() {
        // raw cast: the view state is typed on Object
        return (a<? extends g_2>) (a) new StubViewState();
    }
}
