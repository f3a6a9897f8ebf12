/*
 * Reactive source of periodic and last-known device locations.
 */
package com.valmelia.booking.lib.services.location2;

import android.location.Location;

import rx.Observable;

public interface RxLocationHelper {

    Observable<Location> locationsWithMinInterval(long minInterval);

    Observable<Location> getLastKnownLocation();

}
