// Stand-in for Google Play services (common): the real SDK needs Google Play services on the device, which no machine here has. Only the members this app calls.
package com.google.android.gms.common;

/** The outcome of connecting to Google Play services. */
public final class ConnectionResult {
    public static final int SUCCESS = 0;

    /**
     * Readable only through toString; the library exposes it through getErrorCode.
     */
    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + statusCode + "}";
    }
}
