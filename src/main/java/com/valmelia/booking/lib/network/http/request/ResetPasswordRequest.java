/*
 * Request body that completes a password reset with the confirmation code and the new password;
 * both are private and set only at construction.
 */
package com.valmelia.booking.lib.network.http.request;

import com.google.gson.annotations.SerializedName;

public class ResetPasswordRequest extends EndpointDependentRequest {
    @SerializedName("confirmationCode")
    private String confirmationCode;

    @SerializedName("newPassword")
    private String newPassword;

    public ResetPasswordRequest(String confirmationCode, String newPassword) {
        super();
        this.confirmationCode = confirmationCode;
        this.newPassword = newPassword;
    }
}
