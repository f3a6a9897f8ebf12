// Stand-in for Google Play services (location): the real SDK needs Google Play services on the device, which no machine here has. Only the members this app calls.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

/**
 * The fused location provider, built on android's LocationManager: the last location is the newest
 * last-known location of any provider, or null; updates are those the enabled providers (all but
 * passive) report. Under Robolectric, ShadowLocationManager sets and simulates them. Like the real
 * one it needs a location permission, and LocationManager throws SecurityException without it.
 */
final class AndroidLocationApi implements FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> registrations = new HashMap<>();

    @Override
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = locationManager(client);
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    @Override
    public synchronized PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                                     LocationListener listener, Looper looper) {
        LocationManager manager = locationManager(client);
        removeLocationUpdates(client, listener);
        final int numUpdates = request.numUpdates;
        android.location.LocationListener forwarder = new android.location.LocationListener() {
            private int delivered;

            @Override
            public void onLocationChanged(Location location) {
                if (delivered >= numUpdates) {
                    return;
                }
                delivered++;
                listener.onLocationChanged(location);
                if (delivered >= numUpdates) {
                    synchronized (AndroidLocationApi.this) {
                        registrations.remove(listener);
                    }
                    manager.removeUpdates(this);
                }
            }
        };
        registrations.put(listener, forwarder);
        for (String provider : manager.getProviders(true)) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                // Only the request's fastest interval reaches LocationManager, as the minimum time
                // with a minimum distance of 0; its priority and interval are ignored here, while
                // the real fused provider uses them to choose its sources and pace.
                manager.requestLocationUpdates(provider, request.fastestInterval, 0f, forwarder, looper);
            }
        }
        return done();
    }

    @Override
    public synchronized PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        LocationManager manager = locationManager(client);
        android.location.LocationListener forwarder = registrations.remove(listener);
        if (forwarder != null) {
            manager.removeUpdates(forwarder);
        }
        return done();
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The PendingResult returned here has no members and its call has already finished, while the
     * real one finishes later and can be awaited or given a result callback.
     */
    private static PendingResult<Status> done() {
        return new PendingResult<Status>() {
        };
    }
}
