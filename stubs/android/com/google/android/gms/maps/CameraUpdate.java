// Stand-in for Google Play services (maps): the real SDK needs Google Play services on the device, which no machine here has. Only the members this app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** A camera move, made by CameraUpdateFactory: it turns the map's current camera into the new one. */
public final class CameraUpdate {
    interface Move {
        CameraPosition from(CameraPosition current, float density);
    }

    private final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }

    CameraPosition applyTo(CameraPosition current, float density) {
        return move.from(current, density);
    }
}
