package com.valmelia.booking.lib.ui.activities.account;

import app.presenters.k;

/**
 * Provides the view state that replays {@link ResendCodeView} commands.
 */
public class ResendCodeViewStateProvider extends k {

    @Override
    public d.a.a.l.a<? extends d.a.a.g_2> getViewState() {
        return new ResendCodeViewState();
    }
}
