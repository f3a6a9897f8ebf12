/*
 * Request body for checking whether a booking can be made at a location for a service and time,
 * with the chosen extras reduced to their names before sending.
 */
package com.valmelia.booking.lib.network.http.request;

import com.google.gson.annotations.SerializedName;
import com.valmelia.booking.lib.model.BookingExtraValue;

import java.util.ArrayList;
import java.util.List;

public class CheckBookingAvailabilityRequest extends EndpointDependentRequest {
    @SerializedName("latitude")
    private Double latitude;

    @SerializedName("longitude")
    private Double longitude;

    @SerializedName("serviceId")
    private Long serviceId;

    @SerializedName("isAsap")
    private Boolean isAsap;

    @SerializedName("jobDate")
    private String jobDate;

    @SerializedName("needAddress")
    private Boolean needAddress;

    @SerializedName("jobExtrasValues")
    private List<String> jobExtrasValues;

    public CheckBookingAvailabilityRequest(Double latitude, Double longitude, Long serviceId, Boolean isAsap, String jobDate,
                                           Boolean needAddress, List<BookingExtraValue> extraValues) {
        super();
        this.latitude = latitude;
        this.longitude = longitude;
        this.serviceId = serviceId;
        this.isAsap = isAsap;
        this.jobDate = jobDate;
        this.needAddress = needAddress;
        // Extras are kept only by name, so the JSON gets a list of strings rather than full extra
        // objects.
        this.jobExtrasValues = getValues(extraValues);
    }

    /**
     * Expects a non-null list and keeps its order: two extras named A and B become ["A", "B"], and
     * an empty list gives an empty array.
     */
    private List<String> getValues(List<BookingExtraValue> extraValues) {
        List<String> list = new ArrayList<String>(extraValues.size());
        for (BookingExtraValue value : extraValues) {
            list.add(value.getName());
        }

        return list;
    }
}
