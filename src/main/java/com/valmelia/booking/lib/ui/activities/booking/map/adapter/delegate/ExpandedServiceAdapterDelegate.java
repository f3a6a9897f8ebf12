/*
 * Delegate that builds expanded service views, which add a parameter table and a progress
 * indicator, and binds the service, active state and cached time onto them.
 */
package com.valmelia.booking.lib.ui.activities.booking.map.adapter.delegate;

import android.content.Context;

import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.ui.activities.booking.map.adapter.view.FullServiceView;
import com.valmelia.booking.resources.LayoutIds;

public class ExpandedServiceAdapterDelegate extends ServiceAdapterDelegate<FullServiceView> {
    @Override
    public void bind(final FullServiceView view, final BookingService item, final String responseTime, final boolean active) {
        view.bind(item, active);
        // A null time from an uncached position is passed straight through.
        view.setResponseTime(responseTime);
    }

    @Override
    public FullServiceView createView(final Context context) {
        return new FullServiceView(context, LayoutIds.v_pager_car_expanded);
    }
}
