/*
 * Carries the sign-up form's name, phone and email, which Gson writes as the JSON fields fullname,
 * phone and email.
 */
package com.valmelia.booking.lib.network.http.request;

import com.google.gson.annotations.SerializedName;

/**
 * First step of a private sign-up: the server answers with the text template of the code it
 * sends to the phone.
 */
public class PrivateRegistrationRequest extends EndpointDependentRequest {
    @SerializedName("fullname")
    public String fullname;

    @SerializedName("phone")
    public String phone;

    @SerializedName("email")
    public String email;

    /**
     * Stores the values exactly as given; nothing here checks them for null or blank.
     */
    public PrivateRegistrationRequest(String fullname, String phone, String email) {
        super();
        this.fullname = fullname;
        this.phone = phone;
        this.email = email;
    }
}
