/*
 * Stands in for AccountActivationView on the presenter side and turns each call into a command.
 * Every method first gives its command to mViewCommands.beforeApply, then forwards the call to
 * each attached view, and only then calls afterApply. When no view is attached it returns before
 * afterApply, so the command stays queued and is replayed when a view attaches. The strategy named
 * in each command decides what the queue keeps: the one-shot commands (link resent, open pickup,
 * error) are meant to reach a view once, while the progress commands are appended in call order,
 * so a replay of show then hide ends with the progress hidden.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.activation;

import com.valmelia.booking.lib.exception.BookingException;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

/**
 * Records each AccountActivationView call as a command, so a view that attaches later gets it replayed.
 */
public class AccountActivationViewState extends MvpViewState<AccountActivationView> implements AccountActivationView {

    @Override
    public void showLinkResent() {
        ShowLinkResentCommand command = new ShowLinkResentCommand();
        mViewCommands.beforeApply(command);

        // Nothing to forward to yet; afterApply is skipped on purpose, so the queued command waits
        // for the next view.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        // All attached views get the same call, in the order they attached.
        for (AccountActivationView view : mViews) {
            view.showLinkResent();
        }

        // Runs only after at least one view has been reached.
        mViewCommands.afterApply(command);
    }

    @Override
    public void openPickupScreen() {
        OpenPickupScreenCommand command = new OpenPickupScreenCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AccountActivationView view : mViews) {
            view.openPickupScreen();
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

        for (AccountActivationView view : mViews) {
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

        for (AccountActivationView view : mViews) {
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

        for (AccountActivationView view : mViews) {
            view.showError(e);
        }

        mViewCommands.afterApply(command);
    }

    public class ShowLinkResentCommand extends ViewCommand<AccountActivationView> {
        ShowLinkResentCommand() {
            // One-shot, so a returning view does not see the resent notice a second time.
            super("showLinkResent", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AccountActivationView mvpView) {
            mvpView.showLinkResent();
        }
    }

    public class OpenPickupScreenCommand extends ViewCommand<AccountActivationView> {
        OpenPickupScreenCommand() {
            // One-shot, so a recreated view does not open the pickup screen again.
            super("openPickupScreen", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AccountActivationView mvpView) {
            mvpView.openPickupScreen();
        }
    }

    public class ShowProgressCommand extends ViewCommand<AccountActivationView> {
        ShowProgressCommand() {
            // Appended to the end of the queue, so progress calls are replayed in order with the
            // hide calls.
            super("showProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(AccountActivationView mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<AccountActivationView> {
        HideProgressCommand() {
            super("hideProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(AccountActivationView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<AccountActivationView> {
        /**
         * Kept with the command, so a replay shows the same exception that was reported.
         */
        public final BookingException e;

        ShowErrorCommand(BookingException e) {
            super("showError", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class);
            this.e = e;
        }

        @Override
        public void apply(AccountActivationView mvpView) {
            mvpView.showError(e);
        }
    }
}
