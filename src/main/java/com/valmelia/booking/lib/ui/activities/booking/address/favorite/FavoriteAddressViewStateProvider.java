package com.valmelia.booking.lib.ui.activities.booking.address.favorite;

import app.presenters.g_2;
import app.presenters.k;
import d.a.a.l.a;

/**
 * Supplies the view state that queues FavoriteAddressView commands.
 */
public class FavoriteAddressViewStateProvider extends k {

    @Override
    public a<? extends g_2> getViewState() {
        return new FavoriteAddressViewDispatcher();
    }

}
