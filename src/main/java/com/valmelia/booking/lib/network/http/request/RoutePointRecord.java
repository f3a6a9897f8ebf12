/*
 * Latitude and longitude pair sent under the short keys lat and lng and compared by value.
 */
package com.valmelia.booking.lib.network.http.request;

import com.google.gson.annotations.SerializedName;

public class RoutePointRecord {
    @SerializedName("lat")
    public Double lat;

    @SerializedName("lng")
    public Double lng;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so an instance of a subclass never equals a
        // RoutePointRecord.
        if (o == null || RoutePointRecord.class != o.getClass()) return false;

        RoutePointRecord point = (RoutePointRecord) o;

        // Compares the boxed values with Double.equals, so both coordinates must be non-null on
        // this object.
        return lat.equals(point.lat) && lng.equals(point.lng);
    }

    public RoutePointRecord(Double lat, Double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public RoutePointRecord() {
    }
}
