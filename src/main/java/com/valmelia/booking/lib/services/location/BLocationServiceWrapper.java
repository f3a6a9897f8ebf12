/*
 * Keeps one process-wide location helper that hands every call to an inner helper backed by Google
 * Play services, built from the application context. Callers must run init once before getInstance
 * is useful. After that, every method simply forwards to the inner helper; getCurrentLocation also
 * logs a trace line when no location is known yet.
 */
package com.valmelia.booking.lib.services.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.LocationListener;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.utils.StringHelper;

@SuppressWarnings("deprecation")
@Deprecated
public class BLocationServiceWrapper implements ILocationHelper {

    /**
     * Stays null until init runs, so getInstance returns null before then; each later init
     * replaces it with a new wrapper and a new inner helper.
     */
    private static ILocationHelper ourInstance;

    private ILocationHelper locationHelper;

    private BLocationServiceWrapper(Context context) {
        locationHelper = new GooglePlayServicesBasedLocationHelper(context);
    }

    public static ILocationHelper getInstance() {
        return ourInstance;
    }

    public static void init(Context context) {
        // The static field keeps its context for the life of the process, which is why the
        // application context is taken here rather than the caller's.
        ourInstance = new BLocationServiceWrapper(context.getApplicationContext());
    }

    @Override
    public void start() {
        locationHelper.start();
    }


    @Override
    public void stop() {
        locationHelper.stop();
    }

    @Override
    public Location getCurrentLocation() {
        // Null before the first fix or last-known location arrives; the value is returned
        // unchanged whether or not the trace is logged.
        Location l = locationHelper.getCurrentLocation();
        if (l == null)
            AppLog.logTrace(StringHelper.classNameOf(BLocationServiceWrapper.class), "Navigation service cannot obtain actual location");
        return l;
    }

    @Override
    public void registerLocationUpdateListener(LocationListener listener) {
        locationHelper.registerLocationUpdateListener(listener);
    }

    @Override
    public void registerBiLocationUpdateListener(BiLocationListener listener) {
        locationHelper.registerBiLocationUpdateListener(listener);
    }

    @Override
    public void unregisterLocationUpdateListener(LocationListener listener) {
        locationHelper.unregisterLocationUpdateListener(listener);
    }

    @Override
    public void unregisterBiLocationUpdateListener(BiLocationListener listener) {
        locationHelper.unregisterBiLocationUpdateListener(listener);
    }

    @Override
    public void unregisterUpdateListener() {
        locationHelper.unregisterUpdateListener();
    }
}
