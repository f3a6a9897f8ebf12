/*
 * Request body for validating an email against an account number; the constructor takes the email
 * first, then the account number.
 */
package com.valmelia.booking.lib.network.http.request;

import com.google.gson.annotations.SerializedName;

public class EmailValidationRequest extends EndpointDependentRequest {
    @SerializedName("accountNumber")
    public String accountNumber;

    @SerializedName("email")
    public String email;

    public EmailValidationRequest(String email, String accountNumber) {
        super();
        this.email = email;
        this.accountNumber = accountNumber;
    }
}
