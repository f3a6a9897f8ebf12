package com.valmelia.booking.lib.ui.activities.profile.passwordconfirmation;

import com.valmelia.booking.lib.exception.BookingException;

import d.a.a.l.a;
import d.a.a.l.b_2;

/**
 * Every view call is first recorded as a command in mViewCommands and then forwarded to each
 * attached view, so the same calls can be applied to views that are not attached yet.
 */
public class PasswordConfirmationViewState extends a<PasswordConfirmationView> implements PasswordConfirmationView {
    @Override
    public void openPrivatePasswordReset(String accountNumber) {
        // The account number is stored in the command field named email, and the view receives the
        // same value.
        OpenPrivatePasswordResetCommand command = new OpenPrivatePasswordResetCommand(accountNumber);
        // The command is recorded before the attached-views check, so it is kept even when no view
        // is attached.
        mViewCommands.b(command);

        // With no attached views the method returns here, the second mViewCommands call is
        // skipped, and the command stays recorded.
        if (mViews == null || mViews.isEmpty())
            return;

        for (PasswordConfirmationView view : mViews) {
            view.openPrivatePasswordReset(accountNumber);
        }

        // Reached only after every attached view has run the call; mViewCommands is then called
        // again with the same command.
        mViewCommands.a(command);
    }

    @Override
    public void showWarning(String message) {
        ShowWarningCommand command = new ShowWarningCommand(message);
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty())
            return;

        for (PasswordConfirmationView view : mViews) {
            view.showWarning(message);
        }

        mViewCommands.a(command);
    }

    @Override
    public void openPasswordResetConfirm(String email, String code) {
        OpenPasswordResetConfirmCommand command = new OpenPasswordResetConfirmCommand(email, code);
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty())
            return;

        for (PasswordConfirmationView view : mViews) {
            view.openPasswordResetConfirm(email, code);
        }

        mViewCommands.a(command);

    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty())
            return;

        for (PasswordConfirmationView view : mViews) {
            view.hideProgress();
        }

        mViewCommands.a(command);
    }

    @Override
    public void onCorrectPassword() {
        OnCorrectPasswordCommand command = new OnCorrectPasswordCommand();
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty())
            return;

        for (PasswordConfirmationView view : mViews) {
            view.onCorrectPassword();
        }

        mViewCommands.a(command);
    }

    @Override
    public void showError(BookingException exception) {
        ShowErrorCommand command = new ShowErrorCommand(exception);
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty())
            return;

        for (PasswordConfirmationView view : mViews) {
            view.showError(exception);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty())
            return;

        for (PasswordConfirmationView view : mViews) {
            view.showProgress();
        }

        mViewCommands.a(command);
    }

    /**
     * Each command passes its method name and the same strategy class to its superclass and, when
     * applied, repeats that single call on the given view.
     */
    public class ShowErrorCommand extends b_2<PasswordConfirmationView> {

        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            super("showError", d.a.a.l.d.b_2.class);

            this.error = error;
        }

        @Override
        public void apply(PasswordConfirmationView view) {
            view.showError(error);
        }
    }

    public class HideProgressCommand extends b_2<PasswordConfirmationView> {

        HideProgressCommand() {
            super("hideProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(PasswordConfirmationView view) {
            view.hideProgress();
        }
    }

    public class ShowProgressCommand extends b_2<PasswordConfirmationView> {

        ShowProgressCommand() {
            super("showProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(PasswordConfirmationView view) {
            view.showProgress();
        }
    }

    public class ShowWarningCommand extends b_2<PasswordConfirmationView> {

        public final String message;

        ShowWarningCommand(String message) {
            super("showWarning", d.a.a.l.d.b_2.class);

            this.message = message;
        }

        @Override
        public void apply(PasswordConfirmationView view) {
            view.showWarning(message);
        }
    }

    /**
     * The email field holds whatever string openPrivatePasswordReset received, which may be an
     * account number.
     */
    public class OpenPrivatePasswordResetCommand extends b_2<PasswordConfirmationView> {

        public final String email;

        OpenPrivatePasswordResetCommand(String email) {
            super("openPrivatePasswordReset", d.a.a.l.d.b_2.class);

            this.email = email;
        }

        @Override
        public void apply(PasswordConfirmationView view) {
            view.openPrivatePasswordReset(email);
        }
    }

    /**
     * Both values are kept so that replaying the command reopens the confirm screen with the same
     * email and code.
     */
    public class OpenPasswordResetConfirmCommand extends b_2<PasswordConfirmationView> {

        public final String email;
        public final String code;

        OpenPasswordResetConfirmCommand(String email, String code) {
            super("openPasswordResetConfirm", d.a.a.l.d.b_2.class);

            this.email = email;
            this.code = code;
        }

        @Override
        public void apply(PasswordConfirmationView view) {
            view.openPasswordResetConfirm(email, code);
        }
    }

    public class OnCorrectPasswordCommand extends b_2<PasswordConfirmationView> {

        OnCorrectPasswordCommand() {
            super("onCorrectPassword", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(PasswordConfirmationView view) {
            view.onCorrectPassword();
        }
    }
}
