package com.valmelia.booking.lib.network.http.request;

import com.google.gson.annotations.SerializedName;

/**
 * Base class for requests which contain the {@code source} field,
 * naming the client that sent the request.
 */
public abstract class EndpointDependentRequest {
    @SerializedName("source")
    private final String source;

    /**
     * Every subclass that calls this constructor gets source fixed to "ANDROID".
     */
    public EndpointDependentRequest() {
        source = "ANDROID";
    }
}
