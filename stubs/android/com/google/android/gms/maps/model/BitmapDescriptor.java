// Stand-in for Google Play services (maps): the real SDK needs Google Play services on the device, which no machine here has. Only the members this app calls.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** A marker image; here it simply holds the bitmap it was made from. */
public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
