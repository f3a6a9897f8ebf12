// Stand-in for Google Play services (common): the real SDK needs Google Play services on the device, which no machine here has. Only the members this app calls.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
