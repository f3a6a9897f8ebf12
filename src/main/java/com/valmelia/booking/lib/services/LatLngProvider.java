/*
 * Holds the LatLng passed in at construction and returns that same object from each get call, as a
 * raw Guice Provider.
 */
package com.valmelia.booking.lib.services;

import com.google.android.gms.maps.model.LatLng;
import com.google.inject.Provider;

// Provider that hands out a fixed LatLng instance.
public final class LatLngProvider implements Provider {
    public final LatLng latLng;

    public LatLngProvider(LatLng latLng) {
        this.latLng = latLng;
    }

    @Override
    public final Object get() {
        LatLng latLng = this.latLng;
        return latLng;
    }
}
