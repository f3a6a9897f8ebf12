// Stand-in for Google Play services (location): the real SDK needs Google Play services on the device, which no machine here has. Only the members this app calls.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
