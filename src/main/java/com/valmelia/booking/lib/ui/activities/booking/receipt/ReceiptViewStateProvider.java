package com.valmelia.booking.lib.ui.activities.booking.receipt;

import app.presenters.g_2;
import app.presenters.k;
import d.a.a.l.a;

/**
 * Supplies the queued view state used for ReceiptPresenter.
 */
public class ReceiptViewStateProvider extends k {
    @Override
    public a<? extends g_2> getViewState() {
        return new ReceiptViewState();
    }
}
