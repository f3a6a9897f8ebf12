/*
 * Sits between BookingListPresenter and its views. Each method builds a command recording the
 * call, gives it to mViewCommands.beforeApply so Moxy queues it by the command's strategy, and
 * forwards the call to every attached view before calling afterApply. With no view attached the
 * call is only queued, and Moxy replays the queue to views that attach later. Progress and error
 * commands use AddToEndStrategy and accumulate, showBookings keeps only its latest call, and
 * openBookingDetails is meant to run once.
 */
package com.valmelia.booking.lib.ui.activities.bookinglist;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Booking;

import java.util.List;
import java.util.Set;

public class BookingListViewState extends com.arellomobile.mvp.viewstate.MvpViewState<BookingListView> implements BookingListView {

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        // beforeApply runs even when no view is attached, which is how the call survives until one
        // attaches; afterApply runs only after an actual delivery.
        mViewCommands.beforeApply(command);

        Set<BookingListView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (BookingListView view : views) {
                view.hideProgress();
            }

            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void openBookingDetails(Long remoteId) {
        // OneExecutionStateStrategy removes the command in afterApply, so the navigation reaches
        // views once; with no view attached it waits in the queue for the first one.
        OpenBookingDetailsCommand command = new OpenBookingDetailsCommand(remoteId);
        mViewCommands.beforeApply(command);

        Set<BookingListView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (BookingListView view : views) {
                view.openBookingDetails(remoteId);
            }

            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showBookings(List<Booking> upcomingBookings, List<Booking> historyBookings, boolean hasMore) {
        // AddToEndSingleStrategy removes any earlier showBookings command before queuing this one,
        // so a reattaching view sees only the latest lists.
        ShowBookingsCommand command = new ShowBookingsCommand(upcomingBookings, historyBookings, hasMore);
        mViewCommands.beforeApply(command);

        Set<BookingListView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (BookingListView view : views) {
                view.showBookings(upcomingBookings, historyBookings, hasMore);
            }

            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showError(Throwable throwable) {
        // AddToEndStrategy leaves every error in the queue after delivery, so views that attach
        // later get each one replayed in order.
        ShowErrorCommand command = new ShowErrorCommand(throwable);
        mViewCommands.beforeApply(command);

        Set<BookingListView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (BookingListView view : views) {
                view.showError(throwable);
            }

            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.beforeApply(command);

        Set<BookingListView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (BookingListView view : views) {
                view.showProgress();
            }

            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showError(BookingException exception) {
        // Takes a BookingException and records it with its own command class, though both error
        // commands use the showError tag.
        ShowErrorBookingExceptionCommand command = new ShowErrorBookingExceptionCommand(exception);
        mViewCommands.beforeApply(command);

        Set<BookingListView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (BookingListView view : views) {
                view.showError(exception);
            }

            mViewCommands.afterApply(command);
        }
    }

    /**
     * Each command keeps its arguments in final fields so that a replay repeats the original call
     * with the same values.
     */
    public class ShowErrorBookingExceptionCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingListView> {
        public final BookingException exception;

        ShowErrorBookingExceptionCommand(BookingException exception) {
            // The first argument is the command tag and the second the strategy class Moxy uses to
            // place it in the queue.
            super("showError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.exception = exception;
        }

        @Override
        public void apply(BookingListView mvpView) {
            mvpView.showError(exception);
        }
    }

    public class HideProgressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingListView> {
        HideProgressCommand() {
            // Progress commands accumulate too, so a replay runs every show and hide in their
            // original order and ends in the last state.
            super("hideProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(BookingListView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowProgressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingListView> {
        ShowProgressCommand() {
            super("showProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(BookingListView mvpView) {
            mvpView.showProgress();
        }
    }

    public class OpenBookingDetailsCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingListView> {
        public final Long remoteId;

        OpenBookingDetailsCommand(Long remoteId) {
            // Unlike the other commands here, this one is dropped once applied, so a later attach
            // does not reopen the details screen.
            super("openBookingDetails", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class);
            this.remoteId = remoteId;
        }

        @Override
        public void apply(BookingListView mvpView) {
            mvpView.openBookingDetails(remoteId);
        }
    }

    public class ShowErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingListView> {
        public final Throwable throwable;

        ShowErrorCommand(Throwable throwable) {
            super("showError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.throwable = throwable;
        }

        @Override
        public void apply(BookingListView mvpView) {
            mvpView.showError(throwable);
        }
    }

    public class ShowBookingsCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingListView> {
        public final List<com.valmelia.booking.lib.model.Booking> upcomingBookings;
        public final List<com.valmelia.booking.lib.model.Booking> historyBookings;
        public final boolean hasMore;

        ShowBookingsCommand(List<Booking> upcomingBookings, List<Booking> historyBookings, boolean hasMore) {
            // Replacing the earlier showBookings command keeps the queue from growing with each
            // reload.
            super("showBookings", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy.class);
            this.upcomingBookings = upcomingBookings;
            this.historyBookings = historyBookings;
            this.hasMore = hasMore;
        }

        @Override
        public void apply(BookingListView mvpView) {
            mvpView.showBookings(upcomingBookings, historyBookings, hasMore);
        }
    }
}
