/*
 * Reads whether device location is switched on, through LocationManagerCompat.
 */
package com.valmelia.booking.lib.utils;

import android.content.Context;
import android.location.LocationManager;

import androidx.core.location.LocationManagerCompat;

/**
 * Location settings of the device.
 */
public class LocationUtils {

    /**
     * Whether location services are switched on in the device settings; permissions are not
     * checked.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as location off rather than raising an error.
        return locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager);
    }
}
