package com.valmelia.booking.lib.ui.activities.account.auth;

import com.valmelia.booking.lib.exception.BookingException;

/**
 * Each view call is recorded as a command, forwarded to attached views, then passed to a second
 * command hook.
 */
public class AuthViewState extends d.a.a.l.a<AuthView> implements AuthView {

    @Override
    public void showEmailError(boolean hasError) {
        ShowEmailErrorCommand command = new ShowEmailErrorCommand(hasError);
        // The command is handed over before the early return, so it is kept even with no view
        // attached and can be replayed on attach.
        mViewCommands.b(command);

        // With no attached views nothing is forwarded and the second hook is skipped.
        if (mViews == null || mViews.isEmpty()) return;

        for (AuthView view : mViews) {
            view.showEmailError(hasError);
        }

        // Reached only after at least one view received the call.
        mViewCommands.a(command);
    }

    @Override
    public void openBusinessPasswordReset(String email) {
        OpenBusinessPasswordResetCommand command = new OpenBusinessPasswordResetCommand(email);
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) return;

        for (AuthView view : mViews) {
            view.openBusinessPasswordReset(email);
        }

        mViewCommands.a(command);
    }

    @Override
    public void openPrivatePasswordReset(String email) {
        OpenPrivatePasswordResetCommand command = new OpenPrivatePasswordResetCommand(email);
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) return;

        for (AuthView view : mViews) {
            view.openPrivatePasswordReset(email);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showModalError(BookingException error) {
        ShowModalErrorCommand command = new ShowModalErrorCommand(error);
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) return;

        for (AuthView view : mViews) {
            view.showModalError(error);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showNumberError(boolean hasError) {
        ShowNumberErrorCommand command = new ShowNumberErrorCommand(hasError);
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) return;

        for (AuthView view : mViews) {
            view.showNumberError(hasError);
        }

        mViewCommands.a(command);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) return;

        for (AuthView view : mViews) {
            view.hideProgress();
        }

        mViewCommands.a(command);
    }

    @Override
    public void showAccountNotActivatedError(BookingException error) {
        ShowAccountNotActivatedErrorCommand command = new ShowAccountNotActivatedErrorCommand(error);
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) return;

        for (AuthView view : mViews) {
            view.showAccountNotActivatedError(error);
        }

        mViewCommands.a(command);
    }

    @Override
    public void loginSuccess() {
        LoginSuccessCommand command = new LoginSuccessCommand();
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) return;

        for (AuthView view : mViews) {
            view.loginSuccess();
        }

        mViewCommands.a(command);
    }

    @Override
    public void showError(BookingException error) {
        ShowErrorCommand command = new ShowErrorCommand(error);
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) return;

        for (AuthView view : mViews) {
            view.showError(error);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) return;

        for (AuthView view : mViews) {
            view.showProgress();
        }

        mViewCommands.a(command);
    }

    @Override
    public void setAccountNumberVisible(boolean visible) {
        SetAccountNumberVisibleCommand command = new SetAccountNumberVisibleCommand(visible);
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) return;

        for (AuthView view : mViews) {
            view.setAccountNumberVisible(visible);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showPasswordError(boolean hasError) {
        ShowPasswordErrorCommand command = new ShowPasswordErrorCommand(hasError);
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) return;

        for (AuthView view : mViews) {
            view.showPasswordError(hasError);
        }

        mViewCommands.a(command);
    }

    /**
     * Each command stores its arguments so apply can repeat the exact call on a view attached
     * later.
     */
    public class ShowEmailErrorCommand extends d.a.a.l.b_2<AuthView> {
        public final boolean hasError;

        ShowEmailErrorCommand(boolean hasError) {
            // The name string and strategy class are passed to the base command; all commands here
            // use the same strategy class.
            super("showEmailError", d.a.a.l.d.b_2.class);
            this.hasError = hasError;
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.showEmailError(hasError);
        }
    }

    public class OpenBusinessPasswordResetCommand extends d.a.a.l.b_2<AuthView> {
        /**
         * Holds the email passed to openBusinessPasswordReset.
         */
        public final String text;

        OpenBusinessPasswordResetCommand(String text) {
            super("openBusinessPasswordReset", d.a.a.l.d.b_2.class);
            this.text = text;
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.openBusinessPasswordReset(text);
        }
    }

    public class OpenPrivatePasswordResetCommand extends d.a.a.l.b_2<AuthView> {
        /**
         * Holds the email passed to openPrivatePasswordReset.
         */
        public final String text;

        OpenPrivatePasswordResetCommand(String text) {
            super("openPrivatePasswordReset", d.a.a.l.d.b_2.class);
            this.text = text;
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.openPrivatePasswordReset(text);
        }
    }

    public class ShowModalErrorCommand extends d.a.a.l.b_2<AuthView> {
        public final BookingException error;

        ShowModalErrorCommand(BookingException error) {
            super("showModalError", d.a.a.l.d.b_2.class);
            this.error = error;
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.showModalError(error);
        }
    }

    public class ShowNumberErrorCommand extends d.a.a.l.b_2<AuthView> {
        public final boolean hasError;

        ShowNumberErrorCommand(boolean hasError) {
            super("showNumberError", d.a.a.l.d.b_2.class);
            this.hasError = hasError;
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.showNumberError(hasError);
        }
    }

    /**
     * Carries no data; replay simply repeats the call.
     */
    public class HideProgressCommand extends d.a.a.l.b_2<AuthView> {
        HideProgressCommand() {
            super("hideProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowAccountNotActivatedErrorCommand extends d.a.a.l.b_2<AuthView> {
        public final BookingException error;

        ShowAccountNotActivatedErrorCommand(BookingException error) {
            super("showAccountNotActivatedError", d.a.a.l.d.b_2.class);
            this.error = error;
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.showAccountNotActivatedError(error);
        }
    }

    public class LoginSuccessCommand extends d.a.a.l.b_2<AuthView> {
        LoginSuccessCommand() {
            super("loginSuccess", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.loginSuccess();
        }
    }

    public class ShowErrorCommand extends d.a.a.l.b_2<AuthView> {
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            super("showError", d.a.a.l.d.b_2.class);
            this.error = error;
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.showError(error);
        }
    }

    public class ShowProgressCommand extends d.a.a.l.b_2<AuthView> {
        ShowProgressCommand() {
            super("showProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.showProgress();
        }
    }

    public class SetAccountNumberVisibleCommand extends d.a.a.l.b_2<AuthView> {
        public final boolean visible;

        SetAccountNumberVisibleCommand(boolean visible) {
            super("setAccountNumberVisible", d.a.a.l.d.b_2.class);
            this.visible = visible;
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.setAccountNumberVisible(visible);
        }
    }

    public class ShowPasswordErrorCommand extends d.a.a.l.b_2<AuthView> {
        public final boolean hasError;

        ShowPasswordErrorCommand(boolean hasError) {
            super("showPasswordError", d.a.a.l.d.b_2.class);
            this.hasError = hasError;
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.showPasswordError(hasError);
        }
    }
}
