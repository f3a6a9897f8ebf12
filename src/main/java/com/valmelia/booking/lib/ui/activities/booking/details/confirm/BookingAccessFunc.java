/*
 * An RxJava Func1 that casts each emitted value to kotlin Unit, passes it with the stored booking
 * to a static ConfirmBookingPresenter helper, then emits that booking in its place.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.confirm;

import com.valmelia.booking.lib.model.Booking;

import kotlin.Unit;

import rx.functions.Func1;

// Maps any emitted value to the captured booking
public final class BookingAccessFunc implements Func1 {
    public final Booking booking;

    public BookingAccessFunc(Booking booking) {
        this.booking = booking;
    }

    @Override
    public final Object call(Object p1) {
        ConfirmBookingPresenter.access$3400(booking, (Unit) p1);
        return booking;
    }
}
