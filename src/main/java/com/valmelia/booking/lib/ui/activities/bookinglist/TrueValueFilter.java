/*
 * Rx predicate returning its Boolean input unchanged, so filtering with it passes only true; one
 * shared instance.
 */
package com.valmelia.booking.lib.ui.activities.bookinglist;

import rx.functions.Func1;

public final class TrueValueFilter implements Func1<Boolean, Boolean> {
    public static final TrueValueFilter INSTANCE = new TrueValueFilter();

    private TrueValueFilter() {
    }

    @Override
    public final Boolean call(Boolean it) {
        return it;
    }
}
