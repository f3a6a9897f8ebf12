/*
 * Moxy view state for NewPasswordView. Each method wraps its call in a command, records it in the
 * command queue, then forwards it to every attached view. Every command here uses
 * AddToEndStrategy, which keeps commands in arrival order, so a view that attaches later, such as
 * after recreation, is replayed the whole sequence, including showProgress/hideProgress pairs and
 * onPasswordChanged.
 */
package com.valmelia.booking.lib.ui.activities.profile.newpassword;

import com.valmelia.booking.lib.exception.BookingException;

public class NewPasswordViewState extends com.arellomobile.mvp.viewstate.MvpViewState<NewPasswordView> implements NewPasswordView {

    @Override
    public void showPasswordSameError() {
        ShowPasswordSameErrorCommand command = new ShowPasswordSameErrorCommand();
        // beforeApply records the command before the view check, so it is queued for replay even
        // when no view is attached.
        mViewCommands.beforeApply(command);

        // With no attached view the call ends here and afterApply is skipped; the queued command
        // is applied when a view attaches.
        if (mViews == null || mViews.isEmpty()) return;

        for (NewPasswordView view : mViews) {
            view.showPasswordSameError();
        }

        // afterApply runs only after every attached view has been called; under AddToEndStrategy
        // it leaves the queue as it is.
        mViewCommands.afterApply(command);
    }

    @Override
    public void onPasswordChanged() {
        PasswordChangedCommand command = new PasswordChangedCommand();
        // Also queued under AddToEndStrategy, so a view attaching after success receives this
        // command on replay as well.
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) return;

        for (NewPasswordView view : mViews) {
            view.onPasswordChanged();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) return;

        for (NewPasswordView view : mViews) {
            view.hideProgress();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showError(BookingException exception) {
        // The exception is captured in the command, so a replay passes the same instance.
        ShowErrorCommand command = new ShowErrorCommand(exception);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) return;

        for (NewPasswordView view : mViews) {
            view.showError(exception);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) return;

        for (NewPasswordView view : mViews) {
            view.showProgress();
        }

        mViewCommands.afterApply(command);
    }

    public class ShowPasswordSameErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<NewPasswordView> {

        ShowPasswordSameErrorCommand() {
            // Each command passes a tag and its strategy class to ViewCommand; the strategy
            // decides how the command is kept in the queue.
            super("showPasswordTheSameError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(NewPasswordView mvpView) {
            mvpView.showPasswordSameError();
        }
    }

    public class PasswordChangedCommand extends com.arellomobile.mvp.viewstate.ViewCommand<NewPasswordView> {

        PasswordChangedCommand() {
            super("onPasswordChanged", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(NewPasswordView mvpView) {
            mvpView.onPasswordChanged();
        }
    }

    public class HideProgressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<NewPasswordView> {

        HideProgressCommand() {
            super("hideProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(NewPasswordView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<NewPasswordView> {

        /**
         * Final, so the value used on replay is the one given when the command was created.
         */
        public final BookingException exception;

        ShowErrorCommand(BookingException exception) {
            super("showError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.exception = exception;
        }

        @Override
        public void apply(NewPasswordView mvpView) {
            mvpView.showError(exception);
        }
    }

    public class ShowProgressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<NewPasswordView> {

        ShowProgressCommand() {
            super("showProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(NewPasswordView mvpView) {
            mvpView.showProgress();
        }
    }
}
