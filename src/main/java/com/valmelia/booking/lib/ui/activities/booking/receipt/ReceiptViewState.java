/*
 * Implements ReceiptView on the presenter's side. Each method wraps its arguments in a
 * ViewCommand, hands it to the mViewCommands queue with beforeApply, calls the same method on
 * every view in mViews, and then reports it with afterApply. The nested command classes keep their
 * arguments in final fields, so apply can repeat the call on a view later. Every command uses
 * AddToEndStrategy.
 */
package com.valmelia.booking.lib.ui.activities.booking.receipt;

import com.valmelia.booking.lib.exception.BookingException;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

// Each call is queued as a command and applied to the currently attached views.
public class ReceiptViewState extends MvpViewState<ReceiptView> implements ReceiptView {
    @Override
    public void onReceiptSent(String email) {
        ReceiptSentCommand cmd = new ReceiptSentCommand(email);
        mViewCommands.beforeApply(cmd);
        // With no view attached, the method returns right after beforeApply, so the loop and
        // afterApply are skipped and the command exists only in the queue; the other three methods
        // follow the same pattern.
        if ((mViews == null) || (mViews.isEmpty())) {
            return;
        } else {
            for (ReceiptView receiptView : mViews) {
                // Each attached view receives the call directly, in the order mViews iterates.
                receiptView.onReceiptSent(email);
            }
        }
        mViewCommands.afterApply(cmd);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand cmd = new HideProgressCommand();
        mViewCommands.beforeApply(cmd);
        if ((mViews == null) || (mViews.isEmpty())) {
            return;
        } else {
            for (ReceiptView receiptView : mViews) {
                receiptView.hideProgress();
            }
        }
        mViewCommands.afterApply(cmd);
    }

    @Override
    public void showError(BookingException error) {
        ShowErrorCommand cmd = new ShowErrorCommand(error);
        mViewCommands.beforeApply(cmd);
        if ((mViews == null) || (mViews.isEmpty())) {
            return;
        } else {
            for (ReceiptView receiptView : mViews) {
                receiptView.showError(error);
            }
        }
        mViewCommands.afterApply(cmd);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand cmd = new ShowProgressCommand();
        mViewCommands.beforeApply(cmd);
        if ((mViews == null) || (mViews.isEmpty())) {
            return;
        } else {
            for (ReceiptView receiptView : mViews) {
                receiptView.showProgress();
            }
        }
        mViewCommands.afterApply(cmd);
    }

    public class ShowErrorCommand extends ViewCommand<ReceiptView> {
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            super("showError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.error = error;
        }

        /**
         * apply is what the queue calls to replay this command on a view, and it repeats showError
         * with the stored exception.
         */
        @Override
        public void apply(ReceiptView mViewState) {
            mViewState.showError(error);
        }
    }

    public class HideProgressCommand extends ViewCommand<ReceiptView> {
        HideProgressCommand() {
            super("hideProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(ReceiptView mViewState) {
            mViewState.hideProgress();
        }
    }

    public class ShowProgressCommand extends ViewCommand<ReceiptView> {
        ShowProgressCommand() {
            super("showProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(ReceiptView mViewState) {
            mViewState.showProgress();
        }
    }

    public class ReceiptSentCommand extends ViewCommand<ReceiptView> {
        public final String email;

        ReceiptSentCommand(String email) {
            // The tag is "receiptSent" rather than the method name onReceiptSent, while the other
            // three commands are tagged with their method names.
            super("receiptSent", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.email = email;
        }

        @Override
        public void apply(ReceiptView mViewState) {
            mViewState.onReceiptSent(email);
        }
    }
}
