/*
 * An immutable pair of boxed coordinates, set once in the constructor; the getters return them
 * exactly as given, including null.
 */
package com.valmelia.booking.lib.services.geosearch;

/**
 * The point a search is made around. Either coordinate may be null, which means the search has no
 * location.
 */
public class LocationRequest {
    private Double latitude;
    private Double longitude;

    public LocationRequest(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
