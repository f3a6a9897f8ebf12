/*
 * Bundles a phone, email, name and account number for a validation call, each written under the
 * key shown. The fields are private, have no getters or setters, and are fixed once built.
 */
package com.valmelia.booking.lib.network.http.request;

import com.google.gson.annotations.SerializedName;

public class UserDetailsValidationRequest extends EndpointDependentRequest {

	@SerializedName("phone")
	private String phone;
	@SerializedName("email")
	private String email;
	@SerializedName("name")
	private String name;
	@SerializedName("accountNumber")
	private String accountNumber;
	
	/**
	 * The userName argument lands in the field serialized as name.
	 */
	public UserDetailsValidationRequest(String phone, String email, String userName, String accountNumber) {
		super();
		this.phone = phone;
		this.email = email;
		this.name = userName;
		this.accountNumber = accountNumber;
	}
	
}
