package com.valmelia.booking.lib.ui.activities.booking.receipt;

import com.valmelia.booking.lib.exception.BookingException;

import d.a.a.l.a;
import d.a.a.l.b_2;

// Each call is queued as a command and applied to the currently attached views.
public class ReceiptViewState extends a<ReceiptView> implements ReceiptView {
    /**
     * The command is recorded before delivery so a view attached later still receives it; with no
     * views it stays queued.
     */
    @Override
    public void onReceiptSent(String email) {
        ReceiptSentCommand cmd = new ReceiptSentCommand(email);
        mViewCommands.b(cmd);
        if ((mViews == null) || (mViews.isEmpty())) {
            return;
        } else {
            for (ReceiptView receiptView : mViews) {
                receiptView.onReceiptSent(email);
            }
        }
        // Reached only after delivery to at least one view, letting the command store run its
        // post-apply step.
        mViewCommands.a(cmd);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand cmd = new HideProgressCommand();
        mViewCommands.b(cmd);
        if ((mViews == null) || (mViews.isEmpty())) {
            return;
        } else {
            for (ReceiptView receiptView : mViews) {
                receiptView.hideProgress();
            }
        }
        mViewCommands.a(cmd);
    }

    @Override
    public void showError(BookingException error) {
        ShowErrorCommand cmd = new ShowErrorCommand(error);
        mViewCommands.b(cmd);
        if ((mViews == null) || (mViews.isEmpty())) {
            return;
        } else {
            for (ReceiptView receiptView : mViews) {
                receiptView.showError(error);
            }
        }
        mViewCommands.a(cmd);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand cmd = new ShowProgressCommand();
        mViewCommands.b(cmd);
        if ((mViews == null) || (mViews.isEmpty())) {
            return;
        } else {
            for (ReceiptView receiptView : mViews) {
                receiptView.showProgress();
            }
        }
        mViewCommands.a(cmd);
    }

    /**
     * Each command replays one view call on a view that attaches after the call was made.
     */
    public class ShowErrorCommand extends b_2<ReceiptView> {
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            // The tag string names the command; the class argument selects how the command store
            // keeps it.
            super("showError", d.a.a.l.d.b_2.class);
            this.error = error;
        }

        @Override
        public void apply(ReceiptView mViewState) {
            mViewState.showError(error);
        }
    }

    public class HideProgressCommand extends b_2<ReceiptView> {
        HideProgressCommand() {
            super("hideProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(ReceiptView mViewState) {
            mViewState.hideProgress();
        }
    }

    public class ShowProgressCommand extends b_2<ReceiptView> {
        ShowProgressCommand() {
            super("showProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(ReceiptView mViewState) {
            mViewState.showProgress();
        }
    }

    public class ReceiptSentCommand extends b_2<ReceiptView> {
        public final String email;

        ReceiptSentCommand(String email) {
            super("receiptSent", d.a.a.l.d.b_2.class);
            this.email = email;
        }

        @Override
        public void apply(ReceiptView mViewState) {
            mViewState.onReceiptSent(email);
        }
    }
}
