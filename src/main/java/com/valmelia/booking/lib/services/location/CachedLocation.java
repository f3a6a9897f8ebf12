/*
 * Pairs a location with the time it was stored, in milliseconds since the epoch, so readers can
 * ignore it once it is older than a given age.
 */
package com.valmelia.booking.lib.services.location;

import android.location.Location;

class CachedLocation {

    private final long timestamp;

    private final Location location;

    public CachedLocation(Location location) {
        this(location, System.currentTimeMillis());
    }

    public CachedLocation(Location location, long timestamp) {
        this.location = location;
        this.timestamp = timestamp;
    }

    /**
     * A fix stored at 1000 with a delta of 500 is still fresh at 1500 and stale at 1501; a null
     * location is always stale.
     */
    public boolean isStale(long deltaTimestamp) {
        return (location == null) || (timestamp + deltaTimestamp < System.currentTimeMillis());
    }

    public Location getLocation() {
        return location;
    }

    public Location getLocation(long deltaTimestamp) {
        return isStale(deltaTimestamp) ? null : location;
    }
}
