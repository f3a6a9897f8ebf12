/*
 * A stateless RxJava Func2 used through its single INSTANCE; it casts its arguments to GoogleMap
 * and Void, passes both to a static BookingConfirmFragment helper and returns the map.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.confirm;

import com.google.android.gms.maps.GoogleMap;

import rx.functions.Func2;

// Keeps the first value and drops the accompanying signal
public final class VoidMergeFunc implements Func2 {
    public static final VoidMergeFunc INSTANCE = new VoidMergeFunc();

    private VoidMergeFunc() {
    }

    @Override
    public final Object call(Object p1, Object p2) {
        GoogleMap value = (GoogleMap) p1;
        BookingConfirmFragment.access$3400(value, (Void) p2);
        return value;
    }
}
