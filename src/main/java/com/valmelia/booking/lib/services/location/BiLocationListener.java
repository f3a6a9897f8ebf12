/*
 * Callback that receives the previous location together with the new one.
 */
package com.valmelia.booking.lib.services.location;

import android.location.Location;

public interface BiLocationListener {
    void onLocationChanged(Location cachedLocation, Location location);
}
