/*
 * Wraps a single push token string under the JSON key pushToken, with no checks on its value.
 */
package com.valmelia.booking.lib.network.http.request;

import com.google.gson.annotations.SerializedName;

public class UpdatePushTokenRequest extends EndpointDependentRequest {
	@SerializedName("pushToken")
	public String pushToken;

	public UpdatePushTokenRequest(String pushToken) {
		this.pushToken = pushToken;
	}
}
