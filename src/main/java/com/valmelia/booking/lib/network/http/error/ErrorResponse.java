/*
 * Gson model of a server error body with a message, a type and a flag asking the client to append
 * a call-us hint; fields missing from the JSON stay null or false.
 */
package com.valmelia.booking.lib.network.http.error;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {
    @SerializedName("message")
    private String message;

    @SerializedName("type")
    private String type;

    @SerializedName("needToShowCallUsOption")
    private boolean needToShowCallUsOption;

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    public boolean isNeedToShowCallUsOption() {
        return needToShowCallUsOption;
    }

    public ErrorResponse(String message) {
        this.message = message;
    }

    public ErrorResponse() {
    }
}
