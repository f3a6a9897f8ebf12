// Stand-in for Google Play services (maps): the real SDK needs Google Play services on the device, which no machine here has. Only the members this app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    /** One world width, in density-independent pixels, at zoom 0 (Web Mercator tiles). */
    private static final double WORLD_DP = 256.0;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate((current, density) -> cameraPosition);
    }

    /** Moves to the point and zoom level, keeping the camera's tilt and bearing. */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((current, density) ->
                new CameraPosition(latLng, zoom, current.tilt, current.bearing));
    }

    /**
     * The highest zoom at which the bounds fit in a width by height pixel box less padding on each
     * side, centred on the bounds, with tilt and bearing 0.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate((current, density) -> {
            if (width - 2 * padding <= 0 || height - 2 * padding <= 0) {
                throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int, int, int): "
                        + "View size is too small after padding is applied.");
            }
            double west = bounds.southwest.longitude;
            double east = bounds.northeast.longitude;
            double lngFraction = (((east - west) % 360.0) + 360.0) % 360.0 / 360.0;
            double ySouth = mercatorY(bounds.southwest.latitude);
            double yNorth = mercatorY(bounds.northeast.latitude);
            double latFraction = ySouth - yNorth;
            double worldPx = WORLD_DP * density;
            double zoomX = Math.log((width - 2.0 * padding) / (worldPx * lngFraction)) / Math.log(2);
            double zoomY = Math.log((height - 2.0 * padding) / (worldPx * latFraction)) / Math.log(2);
            float zoom = (float) Math.min(zoomX, zoomY);
            double centreLat = latitudeOf((ySouth + yNorth) / 2.0);
            LatLng target = new LatLng(centreLat, bounds.getCenter().longitude);
            return new CameraPosition(target, zoom, 0f, 0f);
        });
    }

    /** Web Mercator y in [0, 1], 0 at the top (north). */
    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitudeOf(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }
}
