/*
 * An RxJava Func1 that casts each item to Booking, hands it and the stored presenter to
 * ConfirmBookingPresenter.saveBookingDetails, and emits the same booking onward; a non-Booking
 * item throws ClassCastException.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.confirm;

import com.valmelia.booking.lib.model.Booking;

import rx.functions.Func1;

// Hands the booking to the presenter and passes it on unchanged
public final class BookingDetailsSaveFunc implements Func1 {
    public final ConfirmBookingPresenter presenter;

    public BookingDetailsSaveFunc(ConfirmBookingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Object call(Object p1) {
        Booking booking = (Booking) p1;
        ConfirmBookingPresenter.saveBookingDetails(presenter, booking);
        return booking;
    }
}
