/*
 * Request body for signing up a new user, carrying name, contacts, account number, password, an
 * anonymous login and a credit card. It can be filled field by field or built from LoginDetails.
 */
package com.valmelia.booking.lib.network.http.request;

import com.google.gson.annotations.SerializedName;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.LoginDetails;

public class RegistrationRequest extends EndpointDependentRequest {
    @SerializedName("fullname")
    public String fullname;

    @SerializedName("phone")
    public String phone;

    @SerializedName("email")
    public String email;

    @SerializedName("accountNumber")
    public String accountNumber;

    @SerializedName("password")
    public String password;

    @SerializedName("confirmPassword")
    public String confirmPassword;

    @SerializedName("anonymousUserLogin")
    public String anonymousUserLogin;

    @SerializedName("creditCard")
    public CreditCard creditCard;

    /**
     * Nothing in the class changes this field, so every request sends it as true.
     */
    @SerializedName("supportAndroidSmsRetrieverApi")
    private boolean supportAndroidSmsRetrieverApi = true;

    public RegistrationRequest() {
    }

    public RegistrationRequest(LoginDetails loginDetails, final String password) {
        this.fullname = loginDetails.getName();
        this.email = loginDetails.getEmail();
        this.phone = loginDetails.getPhone();
        // Requires loginDetails and its authentication info to be non-null; the single password
        // fills both password and confirmPassword, so the two always match here.
        this.accountNumber = loginDetails.getAuthenticationInfo().getAccountNumber();
        this.password = password;
        this.confirmPassword = password;
    }
}
