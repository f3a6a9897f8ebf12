package com.valmelia.booking.lib.ui.activities.booking.map;

import com.valmelia.booking.lib.model.ResponseTimeRange;

/**
 * Told the response time (ETA) range each time an availability check of an ASAP booking returns
 * one.
 */
public interface OnResponseTimeReceiveListener {
    void onResponseTimeReceived(ResponseTimeRange range);
}
