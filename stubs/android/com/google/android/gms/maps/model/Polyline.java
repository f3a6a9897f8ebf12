// Stand-in for Google Play services (maps): the real SDK needs Google Play services on the device, which no machine here has. Only the members this app calls.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A polyline on a map; it stays in its map's polyline list until remove() is called. */
public final class Polyline {
    private final Collection<? super Polyline> map;
    private final List<LatLng> points;
    private final int color;
    private final float width;

    /** Made by the GoogleMap stand-in's addPolyline, which passes its own polyline list. */
    public Polyline(PolylineOptions options, Collection<? super Polyline> map) {
        this.map = map;
        this.points = new ArrayList<>(options.points);
        this.color = options.color;
        this.width = options.width;
    }

    public void remove() {
        map.remove(this);
    }
}
