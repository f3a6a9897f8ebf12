/*
 * Listens to an ILocationHelper and sends the map to the user's position through MapLocationView.
 * The located flag is shared by attach, the update listener and moveTo. Once any position has been
 * sent, the flag is true and later updates are ignored, while moveToCurrentLocation moves every
 * time.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.map;

import android.location.Location;

import com.arellomobile.mvp.MvpPresenter;
import com.valmelia.booking.lib.services.location.BiLocationListener;
import com.valmelia.booking.lib.services.location.ILocationHelper;

/**
 * Centres the map on the user: once, on the first known location (unless the screen was opened on
 * a point of its own), and again whenever the user asks for it.
 */
public class MapLocationPresenter extends MvpPresenter<MapLocationView> {
    private ILocationHelper locationHelper;
    private boolean located;

    /**
     * Uses the fresh location, not the cached one; a null location leaves located false, so the
     * next update tries again.
     */
    private final BiLocationListener locationListener = (cachedLocation, location) -> {
        if (!located) {
            moveTo(location);
        }
    };

    /**
     * located is true when the map already shows the point the screen was opened on.
     */
    public void attach(ILocationHelper locationHelper, boolean located) {
        // Only the first attach counts; a later call keeps the first helper and flag.
        if (this.locationHelper != null) {
            return;
        }
        this.locationHelper = locationHelper;
        this.located = located;
        locationHelper.registerBiLocationUpdateListener(locationListener);
        locationHelper.start();
        if (!located) {
            moveTo(locationHelper.getCurrentLocation());
        }
    }

    /**
     * attach must have run first, since locationHelper is null until then.
     */
    public void moveToCurrentLocation() {
        moveTo(locationHelper.getCurrentLocation());
    }

    @Override
    public void onDestroy() {
        if (locationHelper != null) {
            locationHelper.unregisterBiLocationUpdateListener(locationListener);
        }
        super.onDestroy();
    }

    private void moveTo(Location location) {
        if (location != null) {
            located = true;
            getViewState().moveToLocation(location.getLatitude(), location.getLongitude());
        }
    }
}
