/*
 * Request body carrying an account number to validate, plus a flag marking whether the check
 * belongs to the remind-password flow; the base class adds the source field.
 */
package com.valmelia.booking.lib.network.http.request;

import com.google.gson.annotations.SerializedName;

public class AccountValidationRequest extends EndpointDependentRequest {
    @SerializedName("accountNumber")
    public String accountNumber;

    @SerializedName("forRemindPassword")
    public boolean forRemindPassword;

    public AccountValidationRequest(String accountNumber, boolean forRemindPassword) {
        super();
        this.accountNumber = accountNumber;
        this.forRemindPassword = forRemindPassword;
    }
}
