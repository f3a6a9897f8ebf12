/*
 * Location request that also carries the search text. Its coordinates are boxed Doubles and may be
 * null.
 */
package com.valmelia.booking.lib.services.geosearch.place;

import com.valmelia.booking.lib.services.geosearch.LocationRequest;

public class SearchPlaceRequest extends LocationRequest {
    private String query;

    public SearchPlaceRequest(String query, Double latitude, Double longitude) {
        super(latitude, longitude);
        this.query = query;
    }

    public String getQuery() {
        return query;
    }
}
