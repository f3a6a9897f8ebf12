/*
 * Holds a single text template string read from the JSON key mobileNotificationTextTemplate.
 */
package com.valmelia.booking.lib.network.http.response;

import com.google.gson.annotations.SerializedName;

public class UserRegistrationResponse {
	@SerializedName("mobileNotificationTextTemplate")
	public String mobileNotificationTextTemplate;
}
