package com.valmelia.booking.lib.ui.activities.bookinglist;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Booking;

import java.util.List;
import java.util.Set;

/**
 * Moxy-style view state: each call is recorded as a command, replayed to every attached view, then
 * handed back to the command store so its strategy can keep or drop it for views that attach
 * later.
 */
public class BookingListViewState extends d.a.a.l.a<BookingListView> implements BookingListView {

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        // Recording happens before delivery so a view attaching later still receives the command
        // even if no view is attached now.
        mViewCommands.b(command);

        Set<BookingListView> views = mViews;
        // With no attached view the command stays only in the store; the second store call runs
        // only after live delivery.
        if (views != null && !views.isEmpty()) {
            for (BookingListView view : views) {
                view.hideProgress();
            }

            mViewCommands.a(command);
        }
    }

    @Override
    public void openBookingDetails(Long remoteId) {
        OpenBookingDetailsCommand command = new OpenBookingDetailsCommand(remoteId);
        mViewCommands.b(command);

        Set<BookingListView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (BookingListView view : views) {
                view.openBookingDetails(remoteId);
            }

            mViewCommands.a(command);
        }
    }

    @Override
    public void showBookings(List<Booking> upcomingBookings, List<Booking> historyBookings, boolean hasMore) {
        // The lists are held by reference in the command, so later changes to them show up on
        // replay.
        ShowBookingsCommand command = new ShowBookingsCommand(upcomingBookings, historyBookings, hasMore);
        mViewCommands.b(command);

        Set<BookingListView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (BookingListView view : views) {
                view.showBookings(upcomingBookings, historyBookings, hasMore);
            }

            mViewCommands.a(command);
        }
    }

    @Override
    public void showError(Throwable throwable) {
        ShowErrorCommand command = new ShowErrorCommand(throwable);
        mViewCommands.b(command);

        Set<BookingListView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (BookingListView view : views) {
                view.showError(throwable);
            }

            mViewCommands.a(command);
        }
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.b(command);

        Set<BookingListView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (BookingListView view : views) {
                view.showProgress();
            }

            mViewCommands.a(command);
        }
    }

    /**
     * Separate overload from the Throwable variant; both commands share the tag "showError".
     */
    @Override
    public void showError(BookingException exception) {
        ShowErrorBookingExceptionCommand command = new ShowErrorBookingExceptionCommand(exception);
        mViewCommands.b(command);

        Set<BookingListView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (BookingListView view : views) {
                view.showError(exception);
            }

            mViewCommands.a(command);
        }
    }

    /**
     * The strategy class given to super decides how the command store keeps this command for
     * replay.
     */
    public class ShowErrorBookingExceptionCommand extends d.a.a.l.b_2<BookingListView> {
        public final BookingException exception;

        ShowErrorBookingExceptionCommand(BookingException exception) {
            super("showError", d.a.a.l.d.b_2.class);
            this.exception = exception;
        }

        @Override
        public void apply(BookingListView mvpView) {
            mvpView.showError(exception);
        }
    }

    public class HideProgressCommand extends d.a.a.l.b_2<BookingListView> {
        HideProgressCommand() {
            super("hideProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(BookingListView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowProgressCommand extends d.a.a.l.b_2<BookingListView> {
        ShowProgressCommand() {
            super("showProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(BookingListView mvpView) {
            mvpView.showProgress();
        }
    }

    public class OpenBookingDetailsCommand extends d.a.a.l.b_2<BookingListView> {
        public final Long remoteId;

        OpenBookingDetailsCommand(Long remoteId) {
            super("openBookingDetails", d.a.a.l.d.b_2.class);
            this.remoteId = remoteId;
        }

        @Override
        public void apply(BookingListView mvpView) {
            mvpView.openBookingDetails(remoteId);
        }
    }

    public class ShowErrorCommand extends d.a.a.l.b_2<BookingListView> {
        public final Throwable throwable;

        ShowErrorCommand(Throwable throwable) {
            super("showError", d.a.a.l.d.b_2.class);
            this.throwable = throwable;
        }

        @Override
        public void apply(BookingListView mvpView) {
            mvpView.showError(throwable);
        }
    }

    /**
     * Uses a different strategy class from the other commands, so its replay behaviour differs
     * from theirs.
     */
    public class ShowBookingsCommand extends d.a.a.l.b_2<BookingListView> {
        public final List<com.valmelia.booking.lib.model.Booking> upcomingBookings;
        public final List<com.valmelia.booking.lib.model.Booking> historyBookings;
        public final boolean hasMore;

        ShowBookingsCommand(List<Booking> upcomingBookings, List<Booking> historyBookings, boolean hasMore) {
            super("showBookings", d.a.a.l.d.a.class);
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
