// Stand-in for Google Play services (location): the real SDK needs Google Play services on the device, which no machine here has. Only the members this app calls.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API");

    /** Answers from android's LocationManager (see AndroidLocationApi). */
    public static final FusedLocationProviderApi FusedLocationApi = new AndroidLocationApi();

    private LocationServices() {
    }
}
