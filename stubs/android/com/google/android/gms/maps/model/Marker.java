// Stand-in for Google Play services (maps): the real SDK needs Google Play services on the device, which no machine here has. Only the members this app calls.
package com.google.android.gms.maps.model;

import java.util.Collection;

/** A marker on a map; it stays in its map's marker list until remove() is called. */
public final class Marker {
    private final Collection<? super Marker> map;
    private LatLng position;
    private BitmapDescriptor icon;
    private float rotation;
    private Object tag;

    /** Made by the GoogleMap stand-in's addMarker, which passes its own marker list. */
    public Marker(MarkerOptions options, Collection<? super Marker> map) {
        if (options.position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.map = map;
        this.position = options.position;
        this.icon = options.icon;
        this.rotation = options.rotation;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latlng) {
        if (latlng == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = latlng;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setIcon(BitmapDescriptor iconDescriptor) {
        this.icon = iconDescriptor;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void remove() {
        map.remove(this);
    }
}
