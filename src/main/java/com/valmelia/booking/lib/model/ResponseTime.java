/*
 * Holds the one field Gson fills from the response; it stays null when the server leaves
 * responseTime out.
 */
package com.valmelia.booking.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to booking/getResponseTime: minutes until a vehicle can reach the pickup.
 */
public class ResponseTime {

    @SerializedName("responseTime")
    private Integer responseTime;

    public Integer getResponseTime() {
        return responseTime;
    }
}
