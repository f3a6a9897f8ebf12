/*
 * A stateless RxJava function, shared through INSTANCE, that hands a map and a Void value to a
 * static BookingDetailsFragment method and then returns the same map.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.fragment;

import com.google.android.gms.maps.GoogleMap;

import rx.functions.Func2;

public final class MapVoidFunc implements Func2<GoogleMap, Void, GoogleMap> {
    public static final MapVoidFunc INSTANCE = new MapVoidFunc();
    private MapVoidFunc() {
    }

    @Override
    public final GoogleMap call(GoogleMap map, Void aVoid) {
       BookingDetailsFragment.access$3400(map, aVoid);
       return map;
    }
}
