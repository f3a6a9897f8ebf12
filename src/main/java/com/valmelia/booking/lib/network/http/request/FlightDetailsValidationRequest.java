/*
 * Request body for validating a flight number, airport name and date together; the fields are
 * final once built, and the class implements Serializable so it can be passed where Java
 * serialization is used.
 */
package com.valmelia.booking.lib.network.http.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FlightDetailsValidationRequest extends EndpointDependentRequest implements Serializable {
    @SerializedName("flightNumber")
    private final String flightNumber;

    @SerializedName("fullAirportName")
    private final String fullAirportName;

    @SerializedName("date")
    private final String date;

    public FlightDetailsValidationRequest(String flightNumber, String fullAirportName, String date) {
        super();
        this.flightNumber = flightNumber;
        this.fullAirportName = fullAirportName;
        this.date = date;
    }
}
