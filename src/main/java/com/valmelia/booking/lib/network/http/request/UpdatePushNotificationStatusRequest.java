/*
 * Pairs a message id with a status string, which Gson writes under messageId and status. Neither
 * value is checked, so nulls pass through as given.
 */
package com.valmelia.booking.lib.network.http.request;

import com.google.gson.annotations.SerializedName;

public class UpdatePushNotificationStatusRequest extends EndpointDependentRequest {
	@SerializedName("messageId")
	public String messageId;
	@SerializedName("status")
	public String status;

	public UpdatePushNotificationStatusRequest(String messageId, String status) {
		this.messageId = messageId;
		this.status = status;
	}
}
