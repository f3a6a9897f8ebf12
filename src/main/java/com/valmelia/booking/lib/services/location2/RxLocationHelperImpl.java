/*
 * Wraps a reactive location provider behind a process-wide instance set by init. Both methods
 * first check for fine or coarse location permission and return a single-null observable when
 * neither is granted. locationsWithMinInterval builds one high-accuracy update stream on first use
 * and shares it among all later subscribers, while getLastKnownLocation also records the
 * permission result as a custom key in the app log.
 */
package com.valmelia.booking.lib.services.location2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import com.google.android.gms.location.LocationRequest;
import com.valmelia.booking.lib.log.AppLog;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import java.util.concurrent.TimeUnit;

import rx.Observable;

public final class RxLocationHelperImpl implements RxLocationHelper {

    @SuppressLint("StaticFieldLeak")
    private static RxLocationHelperImpl instance;

    /**
     * Target interval of two minutes in milliseconds, the unit LocationRequest expects.
     */
    private final static long INTERVAL = TimeUnit.MINUTES.toMillis(2);

    private Context applicationContext;

    private ReactiveLocationProvider locationProvider;

    private Observable<Location> locationObservable;

    private RxLocationHelperImpl(Context context) {
        applicationContext = context.getApplicationContext();
        locationProvider = new ReactiveLocationProvider(applicationContext);
    }

    public static RxLocationHelper get() {
        return instance;
    }


    public static void init(Context context) {

        instance = new RxLocationHelperImpl(context);
    }

    @Override
    public Observable<Location> locationsWithMinInterval(long minInterval) {
        // The stream is built once, so the minInterval from the first permitted call fixes the
        // fastest interval; later calls get the same stream whatever value they pass.
        if (locationObservable == null) {
            if (isGeoLocationPermissionGranted()) {

                LocationRequest request = LocationRequest.create();
                request.setFastestInterval(minInterval);
                request.setInterval(INTERVAL);
                request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                request.setNumUpdates(Integer.MAX_VALUE);
                locationObservable = locationProvider.getUpdatedLocation(request);
            } else {
                // Nothing is cached here, so a call after permission is granted still builds the
                // real stream.
                return Observable.just(null);
            }
        }
        // share lets all subscribers use one upstream subscription, which is released once the
        // last of them unsubscribes.
        return locationObservable.share();
    }

    @Override
    public Observable<Location> getLastKnownLocation() {
        if (isGeoLocationPermissionGranted()) {
            AppLog.setCustomKey("location_permission_granted", "true");
            return locationProvider.getLastKnownLocation();
        }
        AppLog.setCustomKey("location_permission_granted", "false");
        return Observable.just(null);
    }


    private boolean isGeoLocationPermissionGranted() {
        // Either fine or coarse permission is enough for both methods to return real locations.
        return androidx.core.content.ContextCompat.checkSelfPermission(applicationContext, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || androidx.core.content.ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
