/*
 * A stateless two-argument RxJava function, shared through INSTANCE, that passes a booking id and
 * a booking to a static BookingCreatedPresenter method and returns the same booking.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.fragment;

import com.valmelia.booking.lib.model.Booking;

import rx.functions.Func2;

public final class BookingSaveFunc implements Func2<Long, Booking, Booking> {
    public static final BookingSaveFunc INSTANCE = new BookingSaveFunc();
    private BookingSaveFunc() {
    }

    @Override
    public final Booking call(Long bookingId, Booking booking) {
       BookingCreatedPresenter.access$3400(bookingId, booking);
       return booking;
    }
}
