package com.valmelia.booking.lib.ui.activities.deeplinking;

import app.presenters.k;

/**
 * Supplies a fresh view state for the deep link router screen.
 */
public class DeepLinkRouterViewStateProvider extends k {
    @Override
    public d.a.a.l.a<? extends d.a.a.g_2> getViewState() {
        return new DeepLinkRouterViewState();
    }
}
