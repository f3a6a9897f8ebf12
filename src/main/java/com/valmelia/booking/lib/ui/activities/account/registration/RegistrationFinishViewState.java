/*
 * Implements RegistrationView as a command queue. Each call wraps itself in a command and
 * registers it with mViewCommands before it reaches any view. It then forwards the call to every
 * attached view, and only then runs afterApply. The progress, hide and error commands use
 * AddToEndStrategy, while the pickup command is executed once. The queue's strategy therefore
 * decides what a view attaching later gets replayed.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import com.valmelia.booking.lib.exception.BookingException;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

public class RegistrationFinishViewState extends MvpViewState<RegistrationView> implements RegistrationView {
    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.beforeApply(command);

        // With no view attached, the command is only registered, and afterApply is skipped. A view
        // that attaches later receives it from the queue according to its strategy.
        if (mViews != null && !mViews.isEmpty()) {
            for (RegistrationView view : mViews) {
                view.showProgress();
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.beforeApply(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (RegistrationView view : mViews) {
                view.hideProgress();
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showError(BookingException exception) {
        ShowErrorCommand command = new ShowErrorCommand(exception);
        mViewCommands.beforeApply(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (RegistrationView view : mViews) {
                view.showError(exception);
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void openPickupScreen() {
        OpenPickupScreenCommand command = new OpenPickupScreenCommand();
        mViewCommands.beforeApply(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (RegistrationView view : mViews) {
                view.openPickupScreen();
            }
            mViewCommands.afterApply(command);
        }
    }

    /**
     * Has no fields, so every queued instance behaves the same.
     */
    public class OpenPickupScreenCommand extends ViewCommand<RegistrationView> {
        OpenPickupScreenCommand() {
            // The strategy class controls how the command is kept in the queue; this one is
            // delivered once and then dropped.
            super("openPickupScreen", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RegistrationView value) {
            value.openPickupScreen();
        }
    }

    /**
     * AddToEndStrategy appends the command to the queue instead of replacing an earlier one. Show
     * and hide calls therefore both stay queued and are replayed in the order they were made.
     */
    public class ShowProgressCommand extends ViewCommand<RegistrationView> {
        ShowProgressCommand() {
            super("showProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(RegistrationView value) {
            value.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<RegistrationView> {

        HideProgressCommand() {
            super("hideProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(RegistrationView value) {
            value.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<RegistrationView> {
        /**
         * Kept in the command so that a replay passes the same exception instance the presenter
         * supplied.
         */
        public final BookingException exception;

        ShowErrorCommand(BookingException exception) {
            super("showError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.exception = exception;
        }

        @Override
        public void apply(RegistrationView value) {
            value.showError(exception);
        }
    }
}
