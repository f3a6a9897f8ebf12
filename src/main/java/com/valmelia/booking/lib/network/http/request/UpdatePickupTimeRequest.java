/*
 * Holds a job id and a job date, sent as the JSON keys jobId and jobDate. Both fields are public
 * and may be null.
 */
package com.valmelia.booking.lib.network.http.request;

import com.google.gson.annotations.SerializedName;

public class UpdatePickupTimeRequest extends EndpointDependentRequest {
	@SerializedName("jobId")
	public Long jobId;
	@SerializedName("jobDate")
	public String jobDate;

	public UpdatePickupTimeRequest(Long jobId, String jobDate) {
		this.jobId = jobId;
		this.jobDate = jobDate;
	}
}
