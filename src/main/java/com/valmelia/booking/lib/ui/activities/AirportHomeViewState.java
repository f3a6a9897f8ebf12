/*
 * Acts as the view state for BookingActionView, turning each of its three calls into a command so
 * it can be kept and applied again to views attached later. Each method builds its command, passes
 * it to the command queue through beforeApply, forwards the call to every attached view, then
 * calls afterApply. When no view is attached, only beforeApply runs.
 */
package com.valmelia.booking.lib.ui.activities;

import com.valmelia.booking.lib.model.Booking;

public class AirportHomeViewState extends com.arellomobile.mvp.viewstate.MvpViewState<BookingActionView> implements BookingActionView {
    @Override
    public void showBookingAction(Booking booking, int day, boolean selected) {
        OpenAddressPickCommand command = new OpenAddressPickCommand(booking, day, selected);
        // beforeApply lets the command's strategy record it before any view receives the call.
        mViewCommands.beforeApply(command);
        if (mViews != null && !mViews.isEmpty()) {
            for (BookingActionView view : mViews) {
                view.showBookingAction(booking, day, selected);
            }
            // afterApply runs only when at least one view got the call; with none attached, the
            // command stays as its strategy recorded it.
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void setLoading(boolean value) {
        SetSelectEnabledCommand command = new SetSelectEnabledCommand(value);
        mViewCommands.beforeApply(command);
        if (mViews != null && !mViews.isEmpty()) {
            for (BookingActionView view : mViews) {
                view.setLoading(value);
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void openBooking(Booking bookin) {
        OpenBookingConfirmCommand command = new OpenBookingConfirmCommand(bookin);
        mViewCommands.beforeApply(command);
        if (mViews != null && !mViews.isEmpty()) {
            for (BookingActionView view : mViews) {
                view.openBooking(bookin);
            }
            mViewCommands.afterApply(command);
        }
    }

    /**
     * Holds the arguments of showBookingAction so the same call can be applied to a view later.
     */
    public class OpenAddressPickCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingActionView> {
        public final Booking booking;
        public final int day;
        public final boolean selected;

        OpenAddressPickCommand(Booking booking, int day, boolean selected) {
            // The tag and strategy class decide how this command is kept for replay; the
            // open-booking command uses the same strategy.
            super("openAddressPick", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class);

            this.booking = booking;
            this.day = day;
            this.selected = selected;
        }

        @Override
        public void apply(BookingActionView mvpView) {
            // Applying repeats the original call with the stored arguments.
            mvpView.showBookingAction(booking, day, selected);
        }
    }

    /**
     * Carries setLoading calls, despite its name and tag.
     */
    public class SetSelectEnabledCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingActionView> {
        public final boolean value;

        SetSelectEnabledCommand(boolean value) {
            // AddToEndStrategy keeps each loading change queued, so a view attached later receives
            // them in call order.
            super("setSelectEnabled", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(BookingActionView mvpView) {
            mvpView.setLoading(value);
        }
    }

    public class OpenBookingConfirmCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingActionView> {
        public final Booking booking;

        OpenBookingConfirmCommand(Booking booking) {
            super("openBookingConfirm", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class);

            this.booking = booking;
        }

        @Override
        public void apply(BookingActionView mvpView) {
            mvpView.openBooking(booking);
        }
    }
}
