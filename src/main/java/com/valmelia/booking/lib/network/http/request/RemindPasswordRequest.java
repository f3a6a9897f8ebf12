/*
 * Request body for a password reminder, identified by account number and login; the empty
 * constructor leaves both null for later assignment through the public fields.
 */
package com.valmelia.booking.lib.network.http.request;

import com.google.gson.annotations.SerializedName;

public class RemindPasswordRequest extends EndpointDependentRequest {
    @SerializedName("accountNumber")
    public String accountNumber;

    @SerializedName("login")
    public String login;

    public RemindPasswordRequest(String accountNumber, String login) {
        super();
        this.accountNumber = accountNumber;
        this.login = login;
    }

    public RemindPasswordRequest() {
        super();
    }
}
