/*
 * Implements AuthView as a Moxy view state. Each call is wrapped in a command object, handed to
 * mViewCommands, forwarded to every attached view, then reported back to mViewCommands. Every
 * command uses AddToEndStrategy, which appends it to the command queue, so a view that attaches
 * later is replayed the whole history in call order. The nested command classes keep the call's
 * arguments and re-invoke the same view method from apply.
 */
package com.valmelia.booking.lib.ui.activities.account.auth;

import com.valmelia.booking.lib.exception.BookingException;

public class AuthViewState extends com.arellomobile.mvp.viewstate.MvpViewState<AuthView> implements AuthView {

    /**
     * Queues the command before checking for views, so a call made while no view is attached is
     * still recorded and replayed on attach; the early return then skips afterApply. When views
     * are attached, each receives the call directly and afterApply runs last.
     */
    @Override
    public void showEmailError(boolean hasError) {
        ShowEmailErrorCommand command = new ShowEmailErrorCommand(hasError);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) return;

        for (AuthView view : mViews) {
            view.showEmailError(hasError);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The email is captured in the command, so a replay opens the same reset screen with the same
     * address. Because AddToEndStrategy keeps the command queued, a view attached later runs it
     * again.
     */
    @Override
    public void openBusinessPasswordReset(String email) {
        OpenBusinessPasswordResetCommand command = new OpenBusinessPasswordResetCommand(email);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) return;

        for (AuthView view : mViews) {
            view.openBusinessPasswordReset(email);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The presenter chooses between this and the business variant from its stored profile type.
     */
    @Override
    public void openPrivatePasswordReset(String email) {
        OpenPrivatePasswordResetCommand command = new OpenPrivatePasswordResetCommand(email);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) return;

        for (AuthView view : mViews) {
            view.openPrivatePasswordReset(email);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The queued command holds the exception instance itself, so a replayed dialog shows the same
     * error object.
     */
    @Override
    public void showModalError(BookingException error) {
        ShowModalErrorCommand command = new ShowModalErrorCommand(error);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) return;

        for (AuthView view : mViews) {
            view.showModalError(error);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The presenter sends the number, email and password flags together on each validation
     * failure. In replay the latest three are applied last and decide what the fields show.
     */
    @Override
    public void showNumberError(boolean hasError) {
        ShowNumberErrorCommand command = new ShowNumberErrorCommand(hasError);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) return;

        for (AuthView view : mViews) {
            view.showNumberError(hasError);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The presenter queues this after its matching showProgress, so a replay runs show then hide.
     * Example: a queue of [showProgress, hideProgress] ends with the indicator hidden.
     */
    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) return;

        for (AuthView view : mViews) {
            view.hideProgress();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Reached from the presenter only when the login error's original type marks a not-activated
     * account.
     */
    @Override
    public void showAccountNotActivatedError(BookingException error) {
        ShowAccountNotActivatedErrorCommand command = new ShowAccountNotActivatedErrorCommand(error);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) return;

        for (AuthView view : mViews) {
            view.showAccountNotActivatedError(error);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Kept in the queue like every other command, so each view attached after a login receives
     * loginSuccess again during replay.
     */
    @Override
    public void loginSuccess() {
        LoginSuccessCommand command = new LoginSuccessCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) return;

        for (AuthView view : mViews) {
            view.loginSuccess();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The presenter also passes its ValidationException here, which must be a BookingException, so
     * the stored command may hold either kind.
     */
    @Override
    public void showError(BookingException error) {
        ShowErrorCommand command = new ShowErrorCommand(error);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) return;

        for (AuthView view : mViews) {
            view.showError(error);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) return;

        for (AuthView view : mViews) {
            view.showProgress();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Each profile selection appends a command, and replay applies them in order so the last one
     * wins. Example: true then false leaves the account number hidden.
     */
    @Override
    public void setAccountNumberVisible(boolean visible) {
        SetAccountNumberVisibleCommand command = new SetAccountNumberVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) return;

        for (AuthView view : mViews) {
            view.setAccountNumberVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showPasswordError(boolean hasError) {
        ShowPasswordErrorCommand command = new ShowPasswordErrorCommand(hasError);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) return;

        for (AuthView view : mViews) {
            view.showPasswordError(hasError);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Snapshots the flag at call time. The tag passed to super matches the AuthView method name,
     * and AddToEndStrategy appends the command whatever its tag.
     */
    public class ShowEmailErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AuthView> {
        public final boolean hasError;

        ShowEmailErrorCommand(boolean hasError) {
            super("showEmailError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.hasError = hasError;
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.showEmailError(hasError);
        }
    }

    /**
     * The field named text holds the email argument that apply passes back to the view.
     */
    public class OpenBusinessPasswordResetCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AuthView> {
        public final String text;

        OpenBusinessPasswordResetCommand(String text) {
            super("openBusinessPasswordReset", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.openBusinessPasswordReset(text);
        }
    }

    public class OpenPrivatePasswordResetCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AuthView> {
        public final String text;

        OpenPrivatePasswordResetCommand(String text) {
            super("openPrivatePasswordReset", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.openPrivatePasswordReset(text);
        }
    }

    public class ShowModalErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AuthView> {
        public final BookingException error;

        ShowModalErrorCommand(BookingException error) {
            super("showModalError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.showModalError(error);
        }
    }

    public class ShowNumberErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AuthView> {
        public final boolean hasError;

        ShowNumberErrorCommand(boolean hasError) {
            super("showNumberError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.hasError = hasError;
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.showNumberError(hasError);
        }
    }

    /**
     * Commands without arguments carry no fields; apply just repeats the call.
     */
    public class HideProgressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AuthView> {
        HideProgressCommand() {
            super("hideProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowAccountNotActivatedErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AuthView> {
        public final BookingException error;

        ShowAccountNotActivatedErrorCommand(BookingException error) {
            super("showAccountNotActivatedError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.showAccountNotActivatedError(error);
        }
    }

    public class LoginSuccessCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AuthView> {
        LoginSuccessCommand() {
            super("loginSuccess", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.loginSuccess();
        }
    }

    public class ShowErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AuthView> {
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            super("showError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.showError(error);
        }
    }

    public class ShowProgressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AuthView> {
        ShowProgressCommand() {
            super("showProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.showProgress();
        }
    }

    public class SetAccountNumberVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AuthView> {
        public final boolean visible;

        SetAccountNumberVisibleCommand(boolean visible) {
            super("setAccountNumberVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.setAccountNumberVisible(visible);
        }
    }

    /**
     * Like the other commands, this is a non-static inner class, so every queued instance keeps a
     * reference to the AuthViewState that created it.
     */
    public class ShowPasswordErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AuthView> {
        public final boolean hasError;

        ShowPasswordErrorCommand(boolean hasError) {
            super("showPasswordError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.hasError = hasError;
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.showPasswordError(hasError);
        }
    }
}
