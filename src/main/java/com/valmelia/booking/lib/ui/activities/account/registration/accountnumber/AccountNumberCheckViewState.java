/*
 * Queues and forwards the presenter's calls to the view. Each override wraps its arguments in a
 * command, lets the command's strategy record it, calls the same method on every attached view,
 * and only then marks it applied. When no view is attached the command stays queued, so the MVP
 * library can replay it to the next view that attaches. The strategy named in each command's
 * constructor decides what is kept for later replays.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.accountnumber;

import com.valmelia.booking.lib.exception.BookingException;

/**
 * Implements the view interface so the presenter can call it like a view, while the real views are
 * held in mViews.
 */
public class AccountNumberCheckViewState extends com.arellomobile.mvp.viewstate.MvpViewState<AccountNumberCheckView> implements AccountNumberCheckView {

    /**
     * @see RegistrationView2#showError(BookingException)
     */
    @Override
    public void showError(BookingException error) {
        ShowErrorCommand command = new ShowErrorCommand(error);
        // beforeApply runs even with no view attached, and that is what keeps the command for a
        // later attach.
        mViewCommands.beforeApply(command);
        if (mViews != null && !mViews.isEmpty()) {
            for (AccountNumberCheckView view : mViews) {
                view.showError(error);
            }
            // Reached only after some view actually received the call; for a one-execution command
            // this removes it from the queue, while with no view attached it stays queued and is
            // delivered to the next view.
            mViewCommands.afterApply(command);
        }
    }

    /**
     * @see RegistrationView2#showModalError(BookingException, String)
     */
    @Override
    public void showModalError(BookingException error, String requestTrackId) {
        // The empty track id passed by AccountNumberCheckPresenter is stored in the command and
        // replayed unchanged.
        ShowModalErrorCommand command = new ShowModalErrorCommand(error, requestTrackId);
        mViewCommands.beforeApply(command);
        if (mViews != null && !mViews.isEmpty()) {
            for (AccountNumberCheckView view : mViews) {
                view.showModalError(error, requestTrackId);
            }
            mViewCommands.afterApply(command);
        }
    }

    /**
     * @see RegistrationView2#showInfo(String, String, String, String, String)
     */
    @Override
    public void showInfo(String header, String title, String message, String requestId, String serverRequestId) {
        ShowInfoCommand command = new ShowInfoCommand(header, title, message, requestId, serverRequestId);
        mViewCommands.beforeApply(command);
        if (mViews != null && !mViews.isEmpty()) {
            for (AccountNumberCheckView view : mViews) {
                view.showInfo(header, title, message, requestId, serverRequestId);
            }
            mViewCommands.afterApply(command);
        }
    }

    /**
     * @see AccountNumberCheckView#onAccountNumberChecked(String, String)
     */
    @Override
    public void onAccountNumberChecked(String accNumber, String validationCallID) {
        AccountNumberCheckedCommand command = new AccountNumberCheckedCommand(accNumber, validationCallID);
        mViewCommands.beforeApply(command);
        if (mViews != null && !mViews.isEmpty()) {
            for (AccountNumberCheckView view : mViews) {
                view.onAccountNumberChecked(accNumber, validationCallID);
            }
            mViewCommands.afterApply(command);
        }
    }

    /**
     * @see RegistrationView2#showProgress()
     */
    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.beforeApply(command);
        if (mViews != null && !mViews.isEmpty()) {
            for (AccountNumberCheckView view : mViews) {
                view.showProgress();
            }
            mViewCommands.afterApply(command);
        }
    }

    /**
     * @see RegistrationView2#hideProgress()
     */
    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.beforeApply(command);
        if (mViews != null && !mViews.isEmpty()) {
            for (AccountNumberCheckView view : mViews) {
                view.hideProgress();
            }
            mViewCommands.afterApply(command);
        }
    }


    public class ShowErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AccountNumberCheckView> {
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            // One-execution strategy: once a view has applied the error, the command is dropped,
            // so a reattached view does not see it again.
            super("showError", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(AccountNumberCheckView mvpView) {
            mvpView.showError(error);
        }
    }

    public class ShowModalErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AccountNumberCheckView> {
        public final BookingException error;
        public final String requestTrackId;

        ShowModalErrorCommand(BookingException error, String requestTrackId) {
            // Add-to-end strategy: the modal error stays queued after delivery and is replayed to
            // every view that attaches later.
            super("showModalError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.error = error;
            this.requestTrackId = requestTrackId;
        }

        @Override
        public void apply(AccountNumberCheckView mvpView) {
            mvpView.showModalError(error, requestTrackId);
        }
    }

    public class ShowInfoCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AccountNumberCheckView> {
        public final String header;
        public final String title;
        public final String message;
        public final String requestId;
        public final String serverRequestId;

        ShowInfoCommand(String header, String title, String message, String requestId, String serverRequestId) {
            // Add-to-end-single keeps only the newest showInfo, so a second call replaces the
            // first in the queue and a reattached view gets only the latest values.
            super("showInfo", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy.class);
            this.header = header;
            this.title = title;
            this.message = message;
            this.requestId = requestId;
            this.serverRequestId = serverRequestId;
        }

        @Override
        public void apply(AccountNumberCheckView mvpView) {
            mvpView.showInfo(header, title, message, requestId, serverRequestId);
        }
    }

    public class AccountNumberCheckedCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AccountNumberCheckView> {
        public final String accNumber;
        public final String validationCallID;

        AccountNumberCheckedCommand(String accNumber, String validationCallID) {
            // One-execution strategy, so the success callback reaches a view once and a later
            // reattach does not repeat it.
            super("onAccountNumberChecked", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class);
            this.accNumber = accNumber;
            this.validationCallID = validationCallID;
        }

        @Override
        public void apply(AccountNumberCheckView mvpView) {
            mvpView.onAccountNumberChecked(accNumber, validationCallID);
        }
    }

    public class ShowProgressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AccountNumberCheckView> {
        ShowProgressCommand() {
            // Show and hide commands both stay queued in order, so a view attaching after one
            // validation receives showProgress and then hideProgress, and ends with the indicator
            // hidden.
            super("showProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(AccountNumberCheckView mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AccountNumberCheckView> {
        HideProgressCommand() {
            super("hideProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(AccountNumberCheckView mvpView) {
            mvpView.hideProgress();
        }
    }
}
