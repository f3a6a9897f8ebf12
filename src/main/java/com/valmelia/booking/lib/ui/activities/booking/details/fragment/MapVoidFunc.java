package com.valmelia.booking.lib.ui.activities.booking.details.fragment;

import com.google.android.gms.maps.c_2;

import rx.functions.Func2;

/**
 * A stateless singleton combiner: it runs a fragment helper for each map event and passes the map
 * object through.
 */
public final class MapVoidFunc implements Func2<c_2, Void, c_2> {
    public static final MapVoidFunc INSTANCE = new MapVoidFunc();
    private MapVoidFunc() {
    }

    @Override
    public final c_2 call(c_2 map, Void aVoid) {
       BookingDetailsFragment.access$3400(map, aVoid);
       return map;
    }
}
