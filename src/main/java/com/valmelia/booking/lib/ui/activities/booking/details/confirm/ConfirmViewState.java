/*
 * Records each ConfirmView call as a command and forwards it to the views currently attached, so a
 * view that attaches later can be brought to the same state from the stored commands. Each
 * interface method builds its command, passes it to mViewCommands.beforeApply, calls the same
 * method on each attached view, then calls afterApply. Each nested command class keeps the call's
 * arguments and repeats the call in apply. All of them use AddToEndStrategy, so stored commands
 * are replayed in the order they were issued.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.confirm;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.Reference;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import java.util.Set;

public class ConfirmViewState extends MvpViewState<ConfirmView> implements ConfirmView {

    @Override
    public void showStopsError(Set<BookingStop> duplicates) {
        ShowStopsErrorCommand command = new ShowStopsErrorCommand(duplicates);
        // beforeApply runs before the no-view check, so the command is stored even with no view
        // attached and can still reach a view that attaches later.
        mViewCommands.beforeApply(command);
        // With no attached view the method ends here and afterApply is skipped.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        // Attached views get the call directly; the stored command serves views attached
        // afterwards.
        for (ConfirmView v : mViews) {
            v.showStopsError(duplicates);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showNonModalError(BookingException exception) {
        // The exception object itself is kept in the command, so a replay shows the same message.
        ShowNonModalErrorCommand command = new ShowNonModalErrorCommand(exception);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ConfirmView v : mViews) {
            v.showNonModalError(exception);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showMethodOfPaymentNeedChange() {
        ShowMethodOfPaymentNeedChangeCommand command = new ShowMethodOfPaymentNeedChangeCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ConfirmView v : mViews) {
            v.showMethodOfPaymentNeedChange();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showBookingAvailable(boolean isAvailable) {
        // Each call is kept, so after showBookingAvailable(false) then showBookingAvailable(true)
        // a newly attached view replays both and ends available.
        ShowBookingAvailableCommand command = new ShowBookingAvailableCommand(isAvailable);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ConfirmView v : mViews) {
            v.showBookingAvailable(isAvailable);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        // Because showProgress and hideProgress are both stored in order, a view that attaches
        // after pricing finished replays show then hide and ends with progress hidden.
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ConfirmView v : mViews) {
            v.hideProgress();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showMethodOfPaymentError() {
        ShowMethodOfPaymentErrorCommand command = new ShowMethodOfPaymentErrorCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ConfirmView v : mViews) {
            v.showMethodOfPaymentError();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void onNoErrors() {
        // Replay keeps the presenter's order, so an onNoErrors issued after an error call is also
        // applied after it on a new view.
        OnNoErrorsCommand command = new OnNoErrorsCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ConfirmView v : mViews) {
            v.onNoErrors();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showServiceError() {
        ShowServiceErrorCommand command = new ShowServiceErrorCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ConfirmView v : mViews) {
            v.showServiceError();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showError(BookingException e) {
        // The presenter calls this only for network CommunicationException failures, from
        // handleError.
        ShowErrorCommand command = new ShowErrorCommand(e);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ConfirmView v : mViews) {
            v.showError(e);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        // Stored like hideProgress, so the last of the two issued decides the replayed progress
        // state.
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ConfirmView v : mViews) {
            v.showProgress();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showReferenceError(Set<Reference> references) {
        ShowReferenceErrorCommand command = new ShowReferenceErrorCommand(references);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ConfirmView v : mViews) {
            v.showReferenceError(references);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Carries no arguments; apply repeats the call on whichever view the stored command is
     * replayed to.
     */
    public class ShowMethodOfPaymentNeedChangeCommand extends ViewCommand<ConfirmView> {

        ShowMethodOfPaymentNeedChangeCommand() {
            // Every command here uses the same AddToEndStrategy, so all view calls share one replay
            // behaviour.
            super("showMethodOfPaymentNeedChange", AddToEndStrategy.class);
        }

        @Override
        public void apply(ConfirmView mvpView) {
            mvpView.showMethodOfPaymentNeedChange();
        }
    }

    public class ShowServiceErrorCommand extends ViewCommand<ConfirmView> {

        ShowServiceErrorCommand() {
            super("showServiceError", AddToEndStrategy.class);
        }

        @Override
        public void apply(ConfirmView mvpView) {
            mvpView.showServiceError();
        }
    }

    public class HideProgressCommand extends ViewCommand<ConfirmView> {

        HideProgressCommand() {
            super("hideProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(ConfirmView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowProgressCommand extends ViewCommand<ConfirmView> {

        ShowProgressCommand() {
            super("showProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(ConfirmView mvpView) {
            mvpView.showProgress();
        }
    }

    public class ShowMethodOfPaymentErrorCommand extends ViewCommand<ConfirmView> {

        ShowMethodOfPaymentErrorCommand() {
            super("showMethodOfPaymentError", AddToEndStrategy.class);
        }

        @Override
        public void apply(ConfirmView mvpView) {
            mvpView.showMethodOfPaymentError();
        }
    }

    public class OnNoErrorsCommand extends ViewCommand<ConfirmView> {

        OnNoErrorsCommand() {
            super("onNoErrors", AddToEndStrategy.class);
        }

        @Override
        public void apply(ConfirmView mvpView) {
            mvpView.onNoErrors();
        }
    }

    public class ShowBookingAvailableCommand extends ViewCommand<ConfirmView> {

        /**
         * Captures the value at call time, so replay shows availability as it was when issued.
         */
        public final boolean bookingAvailable;

        ShowBookingAvailableCommand(boolean available) {
            super("showBookingAvailable", AddToEndStrategy.class);
            this.bookingAvailable = available;
        }

        @Override
        public void apply(ConfirmView mvpView) {
            mvpView.showBookingAvailable(bookingAvailable);
        }
    }

    public class ShowNonModalErrorCommand extends ViewCommand<ConfirmView> {

        /**
         * Holds the exception passed in, the same one sent to attached views.
         */
        public final BookingException error;

        ShowNonModalErrorCommand(BookingException error) {
            super("showNonModalError", AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ConfirmView mvpView) {
            mvpView.showNonModalError(error);
        }
    }

    public class ShowErrorCommand extends ViewCommand<ConfirmView> {

        /**
         * Holds the exception given to showError for replay.
         */
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            super("showError", AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ConfirmView mvpView) {
            mvpView.showError(error);
        }
    }

    public class ShowReferenceErrorCommand extends ViewCommand<ConfirmView> {

        /**
         * Holds the set passed in, not a copy, so changes made to that set after the call are seen
         * on replay.
         */
        public final Set<Reference> references;

        ShowReferenceErrorCommand(Set<Reference> references) {
            super("showReferenceError", AddToEndStrategy.class);
            this.references = references;
        }

        @Override
        public void apply(ConfirmView mvpView) {
            mvpView.showReferenceError(references);
        }
    }

    public class ShowStopsErrorCommand extends ViewCommand<ConfirmView> {

        /**
         * Holds the duplicate stops set as passed in, not a copy, so replay sees its current
         * contents.
         */
        public final Set<BookingStop> stops;

        ShowStopsErrorCommand(Set<BookingStop> stops) {
            super("showStopsError", AddToEndStrategy.class);
            this.stops = stops;
        }

        @Override
        public void apply(ConfirmView mvpView) {
            mvpView.showStopsError(stops);
        }
    }

}
