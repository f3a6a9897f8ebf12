/*
 * Request body carrying an ordered list of route points; the list is stored by reference, not
 * copied.
 */
package com.valmelia.booking.lib.network.http.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RouteListRequest extends EndpointDependentRequest {
    @SerializedName("points")
    public List<RoutePointRecord> points;

    public RouteListRequest(List<RoutePointRecord> points) {
        super();
        this.points = points;
    }
}
