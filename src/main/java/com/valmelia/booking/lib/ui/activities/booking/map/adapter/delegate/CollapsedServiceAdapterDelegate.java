/*
 * Delegate that builds service views from the collapsed pager layout and binds the service, its
 * active state and its cached response time onto them.
 */
package com.valmelia.booking.lib.ui.activities.booking.map.adapter.delegate;

import android.content.Context;

import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.ui.activities.booking.map.adapter.view.ServiceView;
import com.valmelia.booking.resources.LayoutIds;

public class CollapsedServiceAdapterDelegate extends ServiceAdapterDelegate<ServiceView> {
    @Override
    public void bind(final ServiceView view, final BookingService item, final String responseTime, final boolean active) {
        view.bind(item, active);
        // A null time from an uncached position is passed straight through.
        view.setResponseTime(responseTime);
    }

    @Override
    public ServiceView createView(final Context context) {
        return new ServiceView(context, LayoutIds.v_pager_car_collapsed);
    }
}
