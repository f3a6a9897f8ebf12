package com.valmelia.booking.lib.ui.activities.booking.address.correction;

import app.presenters.g_2;
import app.presenters.k;
import d.a.a.l.a;

/**
 * Supplies the view state that queues AddressCorrectionView commands.
 */
public class AddressCorrectionViewStateProvider extends k {

    @Override
    public a<? extends g_2> getViewState() {
        return new AddressCorrectionViewState();
    }

}
