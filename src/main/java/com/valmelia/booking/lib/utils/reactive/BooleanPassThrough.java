package com.valmelia.booking.lib.utils.reactive;

import rx.functions.Func1;

/**
 * Simple {@link rx.functions.Func1} that returns true/false if true/false is passed in.
 * Can be used like
 * Observable<Boolean> myBooleans = ...
 * myBooleans.filter(BooleanPassThrough.INSTANCE)
 */
public final class BooleanPassThrough implements Func1<Boolean, Boolean> {
    /**
     * The class is stateless, so one shared instance is enough.
     */
    public static final BooleanPassThrough INSTANCE = new BooleanPassThrough();

    private BooleanPassThrough() {
    }

    @Override
    public final Boolean call(Boolean value) {
        // A null input is returned as null. Rx filter would then fail when unboxing it.
        return value;
    }
}
