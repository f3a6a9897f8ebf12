/*
 * Request body pairing a job date string with a service id for a capacity check; both values are
 * stored as given and may be null.
 */
package com.valmelia.booking.lib.network.http.request;

import com.google.gson.annotations.SerializedName;

public class CapacityManagementCheckRequest extends EndpointDependentRequest {
    @SerializedName("jobDate")
    private String jobDate;

    @SerializedName("serviceId")
    private Long serviceId;

    public CapacityManagementCheckRequest(String jobDate, Long serviceId) {
        super();
        this.jobDate = jobDate;
        this.serviceId = serviceId;
    }
}
