/*
 * Request body for changing a password that identifies the user by account number, phone and
 * email; the password goes out under the JSON key newPassword. The empty constructor leaves every
 * field null.
 */
package com.valmelia.booking.lib.network.http.request;

import com.google.gson.annotations.SerializedName;

public class ChangePasswordRequest extends EndpointDependentRequest {
    @SerializedName("accountNumber")
    private String accountNumber;

    @SerializedName("phone")
    private String phone;

    @SerializedName("email")
    private String email;

    @SerializedName("newPassword")
    private String password;

    public ChangePasswordRequest() {

    }

    public ChangePasswordRequest(String accountNumber, String phone, String email, String password) {
        this.accountNumber = accountNumber;
        this.phone = phone;
        this.email = email;
        this.password = password;
    }
}
