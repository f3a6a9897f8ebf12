/*
 * Callback for a new response time; both pickup presenters implement it and keep the latest range.
 */
package com.valmelia.booking.lib.ui.activities.booking.map;

import com.valmelia.booking.lib.model.ResponseTimeRange;

/**
 * Told by AvailabilityPresenter each time an ASAP response time arrives for the point under the pin.
 */
public interface OnResponseTimeReceiveListener {
    void onResponseTimeReceived(ResponseTimeRange range);
}
