/*
 * Connects to the fused location provider on demand, asks it for repeated high-accuracy updates on
 * the main looper, and fans each update out to two lists of outside listeners. start either
 * connects or, when already connected, requests updates, and onConnected calls refreshLocation
 * again once the connection is up. currentLocation holds the latest fix, seeded from the
 * provider's last known location, and is read by getCurrentLocation. state stops updates from
 * being requested twice and records why no location can be had; stop removes the updates,
 * disconnects and resets state so a later start repeats the whole sequence.
 */
package com.valmelia.booking.lib.services.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.utils.Clock;
import com.valmelia.booking.lib.utils.StringHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GooglePlayServicesBasedLocationHelper implements ILocationHelper {
    private static final String TAG = StringHelper.classNameOf(GooglePlayServicesBasedLocationHelper.class);

    /**
     * Copy-on-write lists let listeners register or unregister while a dispatch is running; each
     * loop walks a snapshot, so a listener added mid-dispatch first hears the next update.
     */
    private List<LocationListener> locationListeners = new CopyOnWriteArrayList<>();
    private List<BiLocationListener> biLocationListeners = new CopyOnWriteArrayList<>();
    private Location currentLocation;
    /**
     * This single internal listener is the only one handed to the fused provider; outside
     * listeners are reached only through it.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            for (LocationListener l : locationListeners) {
                l.onLocationChanged(location);
            }
            for (BiLocationListener l : biLocationListeners) {
                // Two-argument listeners get the previous currentLocation, so this loop must run
                // before the assignment below; the first call passes null unless onConnected
                // seeded a last-known fix.
                l.onLocationChanged(currentLocation, location);
            }
            currentLocation = location;
            AppLog.logVerbose(TAG, String.format("cachedLocation was refreshed by %s", location));
        }
    };

    /**
     * READY means no updates are requested, RUNNING means they are, and CONNECTION_FAILED means
     * GPS was off or the client failed to connect.
     */
    private State state = State.READY;

    private GoogleApiClient.ConnectionCallbacks connectionCallback = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
            AppLog.logVerbose(TAG, "connected to location service");
            Location l = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            // The last location can be null, for example on a fresh device; the earlier value is
            // kept in that case.
            if (l != null)
                currentLocation = l;
            // Now that the client is connected, this call requests the periodic updates.
            refreshLocation();
        }

        @Override
        public void onConnectionSuspended(int i) {
            // Resetting to READY lets the next onConnected request updates again instead of being
            // skipped by the RUNNING guard.
            state = State.READY;
            AppLog.logVerbose(TAG, "disconnected from location service");
        }
    };

    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener = connectionResult -> {
        state = State.CONNECTION_FAILED;
        AppLog.logVerbose(TAG, "connection to location service failed");
    };

    private GoogleApiClient googleApiClient;

    private LocationManager locationManager;

    public GooglePlayServicesBasedLocationHelper(Context context) {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context);
        builder.addConnectionCallbacks(connectionCallback);
        builder.addOnConnectionFailedListener(connectionFailedListener);
        builder.addApi(LocationServices.API);
        googleApiClient = builder.build();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void start() {
        // When not yet connected this only starts the connection; the update request follows in
        // onConnected.
        refreshLocation();
    }

    @Override
    public void stop() {
        releaseGpsConnection();
    }

    private void refreshLocation() {
        if (googleApiClient.isConnected()) {
            // Guards against requesting updates twice while already running.
            if (state != State.RUNNING) {
                state = State.RUNNING;
                LocationRequest request = LocationRequest.create();
                request.setFastestInterval(Clock.SECOND * 30L);
                request.setInterval(Clock.MINUTE * 2L);
                request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                // Integer.MAX_VALUE puts no practical limit on the number of updates delivered.
                request.setNumUpdates(Integer.MAX_VALUE);
                // Delivering on the main looper means all listeners run on the main thread.
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, request, locationListener, Looper.getMainLooper());
            }
        } else {
            obtainGpsConnection();
        }
    }

    private void releaseGpsConnection() {
        AppLog.logVerbose(TAG, "release location service");
        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);
            }
            googleApiClient.disconnect();
            // Back to READY so a later start requests updates again.
            state = State.READY;
        }
    }

    private void obtainGpsConnection() {
        // With the GPS provider switched off, no connection is attempted; each later start checks
        // the provider again.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            state = State.CONNECTION_FAILED;
            AppLog.logVerbose(TAG, "gps disabled, cannot obtain location");
        } else {
            if (!googleApiClient.isConnected()) {
                googleApiClient.connect();
                AppLog.logVerbose(TAG, "connect to location service");
            }
        }
    }

    @Override
    public Location getCurrentLocation() {
        // Even after a failure the last cached fix, possibly null, is still returned.
        if (state == State.CONNECTION_FAILED)
            AppLog.logTrace(TAG, " no connection");
        return currentLocation;
    }

    @Override
    public void registerLocationUpdateListener(LocationListener listener) {
        locationListeners.add(listener);
    }

    @Override
    public void registerBiLocationUpdateListener(BiLocationListener listener) {
        biLocationListeners.add(listener);
    }

    @Override
    public void unregisterLocationUpdateListener(LocationListener listener) {
        locationListeners.remove(listener);
    }

    @Override
    public void unregisterBiLocationUpdateListener(BiLocationListener listener) {
        biLocationListeners.remove(listener);
    }

    @Override
    public void unregisterUpdateListener() {
        // Only outside listeners are dropped; the internal listener keeps updating currentLocation
        // until stop is called.
        locationListeners.clear();
        biLocationListeners.clear();
    }

    enum State {
        READY,
        RUNNING,
        CONNECTION_FAILED,
    }
}
