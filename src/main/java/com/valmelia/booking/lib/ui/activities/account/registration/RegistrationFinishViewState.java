package com.valmelia.booking.lib.ui.activities.account.registration;

import com.valmelia.booking.lib.exception.BookingException;

import d.a.a.l.a;
import d.a.a.l.b_2;

/**
 * Records each command before sending it to the attached views, then removes it once every view
 * has received it; with no views attached it stays queued for later replay.
 */
public class RegistrationFinishViewState extends a<RegistrationView> implements RegistrationView {
    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.b(command);

        // The command is removed only after it has gone to at least one view; otherwise it waits
        // to be replayed.
        if (mViews != null && !mViews.isEmpty()) {
            for (RegistrationView view : mViews) {
                view.showProgress();
            }
            mViewCommands.a(command);
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.b(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (RegistrationView view : mViews) {
                view.hideProgress();
            }
            mViewCommands.a(command);
        }
    }

    @Override
    public void showError(BookingException exception) {
        ShowErrorCommand command = new ShowErrorCommand(exception);
        mViewCommands.b(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (RegistrationView view : mViews) {
                view.showError(exception);
            }
            mViewCommands.a(command);
        }
    }

    @Override
    public void openPickupScreen() {
        OpenPickupScreenCommand command = new OpenPickupScreenCommand();
        mViewCommands.b(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (RegistrationView view : mViews) {
                view.openPickupScreen();
            }
            mViewCommands.a(command);
        }
    }

    public class OpenPickupScreenCommand extends b_2<RegistrationView> {
        OpenPickupScreenCommand() {
            // Every command uses the same strategy class, which controls how it is kept in the
            // queue.
            super("openPickupScreen", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(RegistrationView value) {
            value.openPickupScreen();
        }
    }

    public class ShowProgressCommand extends b_2<RegistrationView> {
        ShowProgressCommand() {
            super("showProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(RegistrationView value) {
            value.showProgress();
        }
    }

    public class HideProgressCommand extends b_2<RegistrationView> {

        HideProgressCommand() {
            super("hideProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(RegistrationView value) {
            value.hideProgress();
        }
    }

    public class ShowErrorCommand extends b_2<RegistrationView> {
        public final BookingException exception;

        ShowErrorCommand(BookingException exception) {
            super("showError", d.a.a.l.d.b_2.class);
            this.exception = exception;
        }

        @Override
        public void apply(RegistrationView value) {
            value.showError(exception);
        }
    }
}
