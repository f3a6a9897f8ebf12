// Stand-in for Google Play services (common): the real SDK needs Google Play services on the device, which no machine here has. Only the members this app calls.
package com.google.android.gms.common.api;

/** The status of a finished Google API call; code 0 is success. */
public final class Status implements Result {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
