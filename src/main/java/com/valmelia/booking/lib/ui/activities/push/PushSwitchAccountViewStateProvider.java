package com.valmelia.booking.lib.ui.activities.push;

import app.presenters.k;
import d.a.a.l.a;

/**
 * Gives the mvp library a new PushSwitchAccountViewState for this screen.
 */
public class PushSwitchAccountViewStateProvider extends k {

    @Override
    public a<? extends d.a.a.g_2> getViewState() {
        return new PushSwitchAccountViewState();
    }
}
