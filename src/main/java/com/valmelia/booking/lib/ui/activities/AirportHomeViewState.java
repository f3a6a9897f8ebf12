package com.valmelia.booking.lib.ui.activities;

import com.valmelia.booking.lib.model.Booking;

/**
 * Each call is recorded in mViewCommands before being sent to attached views. With no views
 * attached it stays queued and is replayed on attach.
 */
public class AirportHomeViewState extends d.a.a.l.a<BookingActionView> implements BookingActionView {
    @Override
    public void showBookingAction(Booking booking, int day, boolean selected) {
        OpenAddressPickCommand command = new OpenAddressPickCommand(booking, day, selected);
        mViewCommands.b(command);
        if (mViews != null && !mViews.isEmpty()) {
            for (BookingActionView view : mViews) {
                view.showBookingAction(booking, day, selected);
            }
            // After delivery to live views the command is passed to a, so replays stay consistent
            // with what the views already got.
            mViewCommands.a(command);
        }
    }

    @Override
    public void setLoading(boolean value) {
        SetSelectEnabledCommand command = new SetSelectEnabledCommand(value);
        mViewCommands.b(command);
        if (mViews != null && !mViews.isEmpty()) {
            for (BookingActionView view : mViews) {
                view.setLoading(value);
            }
            mViewCommands.a(command);
        }
    }

    @Override
    public void openBooking(Booking bookin) {
        OpenBookingConfirmCommand command = new OpenBookingConfirmCommand(bookin);
        mViewCommands.b(command);
        if (mViews != null && !mViews.isEmpty()) {
            for (BookingActionView view : mViews) {
                view.openBooking(bookin);
            }
            mViewCommands.a(command);
        }
    }

    public class OpenAddressPickCommand extends d.a.a.l.b_2<BookingActionView> {
        public final Booking booking;
        public final int day;
        public final boolean selected;

        OpenAddressPickCommand(Booking booking, int day, boolean selected) {
            // The tag and strategy class decide how this command is kept for replay; the other
            // commands use the same strategy.
            super("openAddressPick", d.a.a.l.d.b_2.class);

            this.booking = booking;
            this.day = day;
            this.selected = selected;
        }

        @Override
        public void apply(BookingActionView mvpView) {
            mvpView.showBookingAction(booking, day, selected);
        }
    }

    public class SetSelectEnabledCommand extends d.a.a.l.b_2<BookingActionView> {
        public final boolean value;

        SetSelectEnabledCommand(boolean value) {
            super("setSelectEnabled", d.a.a.l.d.b_2.class);
            this.value = value;
        }

        @Override
        public void apply(BookingActionView mvpView) {
            mvpView.setLoading(value);
        }
    }

    public class OpenBookingConfirmCommand extends d.a.a.l.b_2<BookingActionView> {
        public final Booking booking;

        OpenBookingConfirmCommand(Booking booking) {
            super("openBookingConfirm", d.a.a.l.d.b_2.class);

            this.booking = booking;
        }

        @Override
        public void apply(BookingActionView mvpView) {
            mvpView.openBooking(booking);
        }
    }
}
