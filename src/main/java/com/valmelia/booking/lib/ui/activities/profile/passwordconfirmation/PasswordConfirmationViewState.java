/*
 * Stands between a presenter and its password confirmation views. Each interface call is wrapped
 * in a command object, recorded in the inherited command queue and then forwarded to every
 * attached view. Every command uses AddToEndStrategy, so recorded commands stay in the queue in
 * call order, and a view that attaches later gets them replayed through each command's apply
 * method. All seven public methods share one shape and differ only in the command built and the
 * view method called. Command fields hold the call arguments, so a replay passes exactly what the
 * presenter sent.
 */
package com.valmelia.booking.lib.ui.activities.profile.passwordconfirmation;

import com.valmelia.booking.lib.exception.BookingException;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

public class PasswordConfirmationViewState extends MvpViewState<PasswordConfirmationView> implements PasswordConfirmationView {
    @Override
    public void openPrivatePasswordReset(String accountNumber) {
        OpenPrivatePasswordResetCommand command = new OpenPrivatePasswordResetCommand(accountNumber);
        // Recording comes before the attached-view check, so the command is kept even when no view
        // exists yet and is replayed once one attaches.
        mViewCommands.beforeApply(command);

        // With no view attached the method ends here: the command stays recorded for later replay
        // and afterApply is skipped.
        if (mViews == null || mViews.isEmpty())
            return;

        // Each attached view receives the call directly, in the order the views collection
        // iterates.
        for (PasswordConfirmationView view : mViews) {
            view.openPrivatePasswordReset(accountNumber);
        }

        // afterApply runs only after delivery and lets the strategy act on the queue;
        // AddToEndStrategy leaves the command in place.
        mViewCommands.afterApply(command);
    }

    @Override
    public void showWarning(String message) {
        // Same record-then-forward shape; the message string is captured in the command so a
        // replay shows the same warning.
        ShowWarningCommand command = new ShowWarningCommand(message);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty())
            return;

        for (PasswordConfirmationView view : mViews) {
            view.showWarning(message);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void openPasswordResetConfirm(String email, String code) {
        // Both email and code are stored together, so a later replay opens the reset confirmation
        // with the same pair.
        OpenPasswordResetConfirmCommand command = new OpenPasswordResetConfirmCommand(email, code);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty())
            return;

        for (PasswordConfirmationView view : mViews) {
            view.openPasswordResetConfirm(email, code);
        }

        mViewCommands.afterApply(command);

    }

    @Override
    public void hideProgress() {
        // A recorded hideProgress is replayed after any earlier showProgress, so a late-attaching
        // view ends with progress hidden.
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty())
            return;

        for (PasswordConfirmationView view : mViews) {
            view.hideProgress();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void onCorrectPassword() {
        // Queued like the others, so a view attaching after the password check still receives
        // onCorrectPassword.
        OnCorrectPasswordCommand command = new OnCorrectPasswordCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty())
            return;

        for (PasswordConfirmationView view : mViews) {
            view.onCorrectPassword();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showError(BookingException exception) {
        // The same BookingException instance is held for replay to later views.
        ShowErrorCommand command = new ShowErrorCommand(exception);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty())
            return;

        for (PasswordConfirmationView view : mViews) {
            view.showError(exception);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        // Each call queues its own command; repeated calls are replayed as many times as they were
        // made.
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty())
            return;

        for (PasswordConfirmationView view : mViews) {
            view.showProgress();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Replays showError with the exception captured when the presenter first made the call.
     */
    public class ShowErrorCommand extends ViewCommand<PasswordConfirmationView> {

        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            // The first argument is the name of the method the command stands for; the strategy
            // class makes the queue append the command and keep it.
            super("showError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);

            this.error = error;
        }

        @Override
        public void apply(PasswordConfirmationView view) {
            view.showError(error);
        }
    }

    /**
     * Replays hideProgress; it carries no data.
     */
    public class HideProgressCommand extends ViewCommand<PasswordConfirmationView> {

        HideProgressCommand() {
            super("hideProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(PasswordConfirmationView view) {
            view.hideProgress();
        }
    }

    /**
     * Replays showProgress; it carries no data.
     */
    public class ShowProgressCommand extends ViewCommand<PasswordConfirmationView> {

        ShowProgressCommand() {
            super("showProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(PasswordConfirmationView view) {
            view.showProgress();
        }
    }

    /**
     * Replays showWarning with the stored message text.
     */
    public class ShowWarningCommand extends ViewCommand<PasswordConfirmationView> {

        public final String message;

        ShowWarningCommand(String message) {
            super("showWarning", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);

            this.message = message;
        }

        @Override
        public void apply(PasswordConfirmationView view) {
            view.showWarning(message);
        }
    }

    /**
     * Replays openPrivatePasswordReset with the stored string, the same value the view state
     * forwarded.
     */
    public class OpenPrivatePasswordResetCommand extends ViewCommand<PasswordConfirmationView> {

        public final String email;

        OpenPrivatePasswordResetCommand(String email) {
            super("openPrivatePasswordReset", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);

            this.email = email;
        }

        @Override
        public void apply(PasswordConfirmationView view) {
            view.openPrivatePasswordReset(email);
        }
    }

    /**
     * Replays openPasswordResetConfirm with the stored email and code pair.
     */
    public class OpenPasswordResetConfirmCommand extends ViewCommand<PasswordConfirmationView> {

        public final String email;
        public final String code;

        OpenPasswordResetConfirmCommand(String email, String code) {
            super("openPasswordResetConfirm", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);

            this.email = email;
            this.code = code;
        }

        @Override
        public void apply(PasswordConfirmationView view) {
            view.openPasswordResetConfirm(email, code);
        }
    }

    /**
     * Replays onCorrectPassword; it carries no data.
     */
    public class OnCorrectPasswordCommand extends ViewCommand<PasswordConfirmationView> {

        OnCorrectPasswordCommand() {
            super("onCorrectPassword", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(PasswordConfirmationView view) {
            view.onCorrectPassword();
        }
    }
}
