/*
 * Request body carrying a job id; the boxed Long lets a null id be passed.
 */
package com.valmelia.booking.lib.network.http.request;

import com.google.gson.annotations.SerializedName;

public class ReadyRequest extends EndpointDependentRequest {
    @SerializedName("jobId")
    public Long jobId;

    public ReadyRequest(Long jobId) {
        super();
        this.jobId = jobId;
    }
}
