/*
 * Sits in front of a MapRouteOverlay and repackages its results as RouteResult objects holding the
 * added markers and the bounds to fit. All drawing and removal goes through the overlay; the
 * helper holds no map state of its own.
 */
package com.valmelia.booking.lib.ui.view;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.inject.Inject;

import java.util.List;

/**
 * Route and stop pins of the booking confirmation map, drawn through a MapRouteOverlay: one
 * route line at a time and the pins of the booking's points, with the bounds to fit them.
 */
public class MapRouteHelper {

    private final MapRouteOverlay overlay;

    @Inject
    public MapRouteHelper(MapRouteOverlay overlay) {
        this.overlay = overlay;
    }

    /**
     * Pins every point; the bounds are null when there is nothing to fit.
     */
    public RouteResult drawPoints(@NonNull GoogleMap map, @NonNull List<LatLng> points) {
        // The overlay's pins and bounds are copied into a RouteResult field by field; the list is
        // passed on as the overlay returned it.
        MapRouteOverlay.OverlayResult result = overlay.drawPins(map, points);
        return new RouteResult(result.getPins(), result.getBounds());
    }

    /**
     * Replaces the route line drawn before, if any.
     */
    public RouteResult drawRoute(@NonNull List<LatLng> routePoints, @NonNull GoogleMap map) {
        // The old line is removed before the new one is drawn, so repeated calls leave a single
        // route line on the map.
        overlay.removeRoutePolyline();
        // The overlay's drawRoute takes the points before the map, the reverse of drawPins.
        MapRouteOverlay.OverlayResult result = overlay.drawRoute(routePoints, map);
        return new RouteResult(result.getPins(), result.getBounds());
    }

    /**
     * Removes the route line and the single pin; the pins returned in a RouteResult are the
     * caller's to remove.
     */
    public void clear() {
        overlay.removeRoutePolyline();
        overlay.clearPinMarker();
    }

    /**
     * The markers a draw call added and the bounds to fit on screen.
     */
    public static class RouteResult {
        /**
         * Holds the same list the overlay returned, so changes to it are seen by anyone else
         * holding that list.
         */
        private final List<Marker> mapObjects;
        private final LatLngBounds bounds;

        RouteResult(List<Marker> mapObjects, LatLngBounds bounds) {
            this.mapObjects = mapObjects;
            this.bounds = bounds;
        }

        public List<Marker> getMapObjects() {
            return mapObjects;
        }

        public LatLngBounds getBounds() {
            return bounds;
        }
    }
}
