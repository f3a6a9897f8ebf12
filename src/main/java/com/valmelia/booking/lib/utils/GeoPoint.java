/*
 * Holds a latitude and longitude. equals and hashCode use the exact double values, while isNear
 * also accepts points whose LocationHelper distance falls below 5.
 */
package com.valmelia.booking.lib.utils;

import com.valmelia.booking.lib.services.location.LocationHelper;

public class GeoPoint {

    private double latitude;
    private double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Returns true if point is near to given point
     */
    public boolean isNear(GeoPoint point) {
        // Null is never near; equal points return true without computing a distance.
        if (point == null) return false;
        else if (equals(point)) return true;
        else return LocationHelper.distance(latitude, longitude, point.latitude, point.longitude) < 5;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || GeoPoint.class != o.getClass()) return false;

        GeoPoint that = (GeoPoint) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which hashCode
        // matches through doubleToLongBits.
        if (Double.compare(that.latitude, latitude) != 0) return false;
        if (Double.compare(that.longitude, longitude) != 0) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(latitude);
        // Folds each 64-bit pattern into 32 bits by xor of its high and low halves, then combines
        // the two with 31 as multiplier.
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "Coordinates{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
