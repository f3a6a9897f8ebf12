/*
 * Request body asking for the dates of a flight number at a named airport; both strings are public
 * and sent as given.
 */
package com.valmelia.booking.lib.network.http.request;

import com.google.gson.annotations.SerializedName;

public class FlightDatesRequest extends EndpointDependentRequest {
    @SerializedName("flightNumber")
    public String flightNumber;

    @SerializedName("fullAirportName")
    public String fullAirportName;

    public FlightDatesRequest(String flightNumber, String fullAirportName) {
        super();
        this.flightNumber = flightNumber;
        this.fullAirportName = fullAirportName;
    }
}
