/*
 * Holds the Gson-mapped status and result list of a place lookup. getFirst returns the first
 * result, or null when the list is empty or missing. Both status checks ignore case and call
 * equalsIgnoreCase on status, so status must be non-null when they run.
 */
package com.valmelia.booking.lib.model;

import com.google.gson.annotations.SerializedName;

import com.valmelia.booking.lib.utils.CollectionUtils;

import java.io.Serializable;
import java.util.List;

public class GooglePlaceResponse implements Serializable {

    private static final String STATUS_OK = "OK";
    private static final String STATUS_ZERO_RESULTS = "ZERO_RESULTS";

    @SerializedName("status")
    private String status;

    @SerializedName("results")
    private List<GooglePlaceResult> results;

    public static class GooglePlaceResult {

    }

    public GooglePlaceResult getFirst() {
        return CollectionUtils.isNotEmpty(results) ? results.get(0) : null;
    }

    public String getStatus() {
        return status;
    }

    public boolean isStatusNoResults() {
        return status.equalsIgnoreCase(STATUS_ZERO_RESULTS);
    }

    public boolean isStatusOk() {
        return status.equalsIgnoreCase(STATUS_OK);
    }
}
