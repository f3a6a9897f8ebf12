// Stand-in for Google Play services (common): the real SDK needs Google Play services on the device, which no machine here has. Only the members this app calls.
package com.google.android.gms.common.api;

/** The result of a Google API call; the location stand-in finishes every call before returning this. */
public abstract class PendingResult<R extends Result> {
}
