/*
 * Operations the adapter and delegates call to fill a page view and update its active, error,
 * progress and time display.
 */
package com.valmelia.booking.lib.ui.activities.booking.map.adapter.view;

import com.valmelia.booking.lib.model.BookingService;

public interface IServiceView {
    void bind(BookingService bookingService, boolean active);

    void setActive(boolean active);

    void setError(boolean error);

    void setProgress(boolean progress);

    void setResponseTime(String responseTime);
}
