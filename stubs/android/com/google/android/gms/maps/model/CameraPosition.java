// Stand-in for Google Play services (maps): the real SDK needs Google Play services on the device, which no machine here has. Only the members this app calls.
package com.google.android.gms.maps.model;

/** Where the camera looks: target, zoom level, tilt (0..90 degrees) and bearing (0..360 degrees). */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        if (target == null) {
            throw new NullPointerException("camera target must not be null.");
        }
        if (tilt < 0.0f || tilt > 90.0f) {
            throw new IllegalArgumentException("Tilt needs to be between 0 and 90 inclusive: " + tilt);
        }
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt + 0.0f;
        float b = bearing <= 0.0f ? bearing % 360.0f + 360.0f : bearing;
        this.bearing = b % 360.0f;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CameraPosition)) return false;
        CameraPosition other = (CameraPosition) o;
        return target.equals(other.target)
                && Float.floatToIntBits(zoom) == Float.floatToIntBits(other.zoom)
                && Float.floatToIntBits(tilt) == Float.floatToIntBits(other.tilt)
                && Float.floatToIntBits(bearing) == Float.floatToIntBits(other.bearing);
    }

    @Override
    public int hashCode() {
        int h = target.hashCode();
        h = 31 * h + Float.floatToIntBits(zoom);
        h = 31 * h + Float.floatToIntBits(tilt);
        return 31 * h + Float.floatToIntBits(bearing);
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + ", tilt=" + tilt + ", bearing=" + bearing + "}";
    }
}
