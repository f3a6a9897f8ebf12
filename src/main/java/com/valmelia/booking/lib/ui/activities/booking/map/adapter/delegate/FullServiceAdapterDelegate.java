/*
 * Delegate that builds full-layout views without icon-holder colouring, binding the service, its
 * active state and its cached response time like the other delegates.
 */
package com.valmelia.booking.lib.ui.activities.booking.map.adapter.delegate;

import android.content.Context;

import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.ui.activities.booking.map.adapter.view.FullServiceViewNoColor;
import com.valmelia.booking.resources.LayoutIds;

public class FullServiceAdapterDelegate extends ServiceAdapterDelegate<FullServiceViewNoColor> {
    @Override
    public void bind(final FullServiceViewNoColor view, final BookingService item, final String responseTime, final boolean active) {
        view.bind(item, active);
        // A null time from an uncached position is passed straight through.
        view.setResponseTime(responseTime);
    }

    @Override
    public FullServiceViewNoColor createView(final Context context) {
        return new FullServiceViewNoColor(context, LayoutIds.v_pager_car_full);
    }
}
