/*
 * Strategy for the services adapter: createView makes a new page view when the pool is empty, and
 * bind fills a new or recycled view.
 */
package com.valmelia.booking.lib.ui.activities.booking.map.adapter.delegate;

import android.content.Context;
import android.view.View;

import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.ui.activities.booking.map.adapter.view.IServiceView;

public abstract class ServiceAdapterDelegate<V extends View & IServiceView> {
    public abstract void bind(V view, BookingService item, String responseTime, boolean active);

    public abstract V createView(Context context);
}
