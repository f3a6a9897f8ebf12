/*
 * Common contract for location helpers: start and stop updates, read the latest fix, and add or
 * remove the two listener kinds.
 */
package com.valmelia.booking.lib.services.location;

import android.location.Location;

import com.google.android.gms.location.LocationListener;

public interface ILocationHelper {
    void start();
    void stop();

    Location getCurrentLocation();
    void registerLocationUpdateListener(LocationListener listener);
    void registerBiLocationUpdateListener(BiLocationListener listener);
    void unregisterLocationUpdateListener(LocationListener listener);
    void unregisterBiLocationUpdateListener(BiLocationListener listener);
    void unregisterUpdateListener();
}
