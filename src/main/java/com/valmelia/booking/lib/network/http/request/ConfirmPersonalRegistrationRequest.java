/*
 * Request body sending a login and a confirmation code to complete personal registration; the
 * empty constructor leaves both null for filling in through the public fields.
 */
package com.valmelia.booking.lib.network.http.request;

import com.google.gson.annotations.SerializedName;

public class ConfirmPersonalRegistrationRequest extends EndpointDependentRequest {
    @SerializedName("login")
    public String login;

    @SerializedName("code")
    public String code;

    public ConfirmPersonalRegistrationRequest(String login, String code) {
        super();
        this.login = login;
        this.code = code;
    }

    public ConfirmPersonalRegistrationRequest() {
        super();
    }
}
