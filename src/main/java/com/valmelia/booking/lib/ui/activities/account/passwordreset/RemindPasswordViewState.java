/*
 * Each call builds a command, gives it to the command queue, runs it on every attached view, and
 * then reports it as applied. The strategy named in each command's constructor decides whether the
 * queue keeps the command for later views. The email keeps only its latest value, progress show
 * and hide are kept in order, and success, keyboard and errors run once. All six methods follow
 * the same order, so any new view method should copy it.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.valmelia.booking.lib.exception.BookingException;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

/**
 * Records each RemindPasswordView call as a command, so a view that attaches later gets it replayed.
 */
public class RemindPasswordViewState extends MvpViewState<RemindPasswordView> implements RemindPasswordView {

    @Override
    public void showEmail(String email) {
        ShowEmailCommand command = new ShowEmailCommand(email);
        // beforeApply runs before the check for views, so a call made while no view is attached is
        // still queued and reaches the next view that attaches.
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            // afterApply is skipped on this path, so a one-time command stays queued until a view
            // has actually received it.
            return;
        }

        for (RemindPasswordView view : mViews) {
            view.showEmail(email);
        }

        // afterApply comes only after every attached view has run the call, which lets a one-time
        // strategy drop the command once it has been delivered.
        mViewCommands.afterApply(command);
    }

    @Override
    public void remindSuccessful() {
        RemindSuccessfulCommand command = new RemindSuccessfulCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RemindPasswordView view : mViews) {
            view.remindSuccessful();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showKeyboard() {
        ShowKeyboardCommand command = new ShowKeyboardCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RemindPasswordView view : mViews) {
            view.showKeyboard();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RemindPasswordView view : mViews) {
            view.showProgress();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RemindPasswordView view : mViews) {
            view.hideProgress();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showError(BookingException e) {
        ShowErrorCommand command = new ShowErrorCommand(e);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RemindPasswordView view : mViews) {
            view.showError(e);
        }

        mViewCommands.afterApply(command);
    }

    public class ShowEmailCommand extends ViewCommand<RemindPasswordView> {
        /**
         * Held so the command can run the same call again on a view that attaches later.
         */
        public final String email;

        ShowEmailCommand(String email) {
            // AddToEndSingleStrategy keeps only the newest showEmail command, so a later view gets
            // the last email once rather than every value in turn.
            super("showEmail", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy.class);
            this.email = email;
        }

        @Override
        public void apply(RemindPasswordView mvpView) {
            mvpView.showEmail(email);
        }
    }

    public class RemindSuccessfulCommand extends ViewCommand<RemindPasswordView> {
        RemindSuccessfulCommand() {
            // OneExecutionStateStrategy drops the command once it is applied, so a recreated view
            // is not told a second time that the reminder was sent.
            super("remindSuccessful", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RemindPasswordView mvpView) {
            mvpView.remindSuccessful();
        }
    }

    public class ShowKeyboardCommand extends ViewCommand<RemindPasswordView> {
        ShowKeyboardCommand() {
            // Also one-time: raising the keyboard again on every reattach would reopen it after
            // the user closed it.
            super("showKeyboard", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RemindPasswordView mvpView) {
            mvpView.showKeyboard();
        }
    }

    public class ShowProgressCommand extends ViewCommand<RemindPasswordView> {
        ShowProgressCommand() {
            // AddToEndStrategy keeps every call in order. A later view then replays show and hide
            // in sequence and ends in the last state.
            super("showProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(RemindPasswordView mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<RemindPasswordView> {
        HideProgressCommand() {
            super("hideProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(RemindPasswordView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<RemindPasswordView> {
        /**
         * Kept until the command has been applied to a view.
         */
        public final BookingException e;

        ShowErrorCommand(BookingException e) {
            // An error goes to the views attached when it happens, or to the next view if none is
            // attached, and is not shown again.
            super("showError", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class);
            this.e = e;
        }

        @Override
        public void apply(RemindPasswordView mvpView) {
            mvpView.showError(e);
        }
    }
}
