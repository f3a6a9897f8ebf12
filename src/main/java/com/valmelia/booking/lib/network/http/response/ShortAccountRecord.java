/*
 * Holds just an account name, read from the JSON key accountName.
 */
package com.valmelia.booking.lib.network.http.response;

import com.google.gson.annotations.SerializedName;

public class ShortAccountRecord {
	@SerializedName("accountName")
	public String accountName;
}
