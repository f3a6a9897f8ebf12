/*
 * Relays each PrivatePasswordResetView call from the presenter to every attached view, after first
 * recording it as a command so it can be replayed later. Every method follows the same pattern:
 * build the command, pass it to beforeApply, stop if no view is attached, call the method on each
 * view, then call afterApply. All commands use AddToEndStrategy, so the queue keeps them in call
 * order and the library replays them to views that attach afterwards.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.valmelia.booking.lib.exception.BookingException;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

public class PrivatePasswordViewState extends MvpViewState<PrivatePasswordResetView> implements PrivatePasswordResetView {

    @Override
    public void unregisterSmsReceiver() {
        UnregisterSmsReceiverCommand viewCommand = new UnregisterSmsReceiverCommand();
        // The command is recorded before the empty check, so a call made with no views attached is
        // still queued.
        mViewCommands.beforeApply(viewCommand);
        // Returning here skips afterApply, and the command stays in the queue for the next view
        // that attaches.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        // With two views attached, each receives the call once, in the order mViews yields them.
        for (PrivatePasswordResetView view : mViews) {
            view.unregisterSmsReceiver();
        }

        mViewCommands.afterApply(viewCommand);
    }

    @Override
    public void setPassword(String password) {
        // The password is captured in the command, so a replay fills in the same code.
        SetPasswordCommand viewCommand = new SetPasswordCommand(password);
        mViewCommands.beforeApply(viewCommand);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PrivatePasswordResetView view : mViews) {
            view.setPassword(password);
        }

        mViewCommands.afterApply(viewCommand);
    }

    @Override
    public void registerSmsReceiver() {
        RegisterSmsReceiverCommand viewCommand = new RegisterSmsReceiverCommand();
        mViewCommands.beforeApply(viewCommand);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PrivatePasswordResetView view : mViews) {
            view.registerSmsReceiver();
        }

        mViewCommands.afterApply(viewCommand);
    }

    @Override
    public void requestSmsPermission() {
        // This is queued like the rest, so a view that attaches later also replays the permission
        // request.
        RequestSmsPermissionCommand viewCommand = new RequestSmsPermissionCommand();
        mViewCommands.beforeApply(viewCommand);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PrivatePasswordResetView view : mViews) {
            view.requestSmsPermission();
        }

        mViewCommands.afterApply(viewCommand);
    }

    @Override
    public void openPickupScreen() {
        OpenPickupScreenCommand viewCommand = new OpenPickupScreenCommand();
        mViewCommands.beforeApply(viewCommand);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PrivatePasswordResetView view : mViews) {
            view.openPickupScreen();
        }

        mViewCommands.afterApply(viewCommand);
    }

    @Override
    public void hideProgress() {
        // Example: calling showProgress, showError and then hideProgress with no views attached
        // leaves three commands. A view that attaches later runs all three in that order, ending
        // with progress hidden and the error shown.
        HideProgressCommand viewCommand = new HideProgressCommand();
        mViewCommands.beforeApply(viewCommand);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PrivatePasswordResetView view : mViews) {
            view.hideProgress();
        }

        mViewCommands.afterApply(viewCommand);
    }

    @Override
    public void showError(BookingException exception) {
        // The exception object itself is kept in the command and handed to each view unchanged.
        ShowErrorCommand viewCommand = new ShowErrorCommand(exception);
        mViewCommands.beforeApply(viewCommand);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PrivatePasswordResetView view : mViews) {
            view.showError(exception);
        }

        mViewCommands.afterApply(viewCommand);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand viewCommand = new ShowProgressCommand();
        mViewCommands.beforeApply(viewCommand);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PrivatePasswordResetView view : mViews) {
            view.showProgress();
        }

        mViewCommands.afterApply(viewCommand);
    }

    @Override
    public void showKeyboard() {
        ShowKeyboardCommand viewCommand = new ShowKeyboardCommand();
        mViewCommands.beforeApply(viewCommand);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PrivatePasswordResetView view : mViews) {
            view.showKeyboard();
        }

        mViewCommands.afterApply(viewCommand);
    }

    /**
     * Apply state: showError
     */
    public class ShowErrorCommand extends ViewCommand<PrivatePasswordResetView> {

        /**
         * Uses the tag showError with AddToEndStrategy; the exception is stored so apply can pass
         * it on during replay.
         */
        ShowErrorCommand(BookingException exception) {
            super("showError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.exception = exception;
        }

        public final BookingException exception;

        @Override
        public void apply(PrivatePasswordResetView mViewInterface) {
            mViewInterface.showError(exception);
        }
    }

    /**
     * Apply state: unregisterSmsReceiver
     */
    public class UnregisterSmsReceiverCommand extends ViewCommand<PrivatePasswordResetView> {

        /**
         * Carries no data; replaying it repeats the unregister call.
         */
        UnregisterSmsReceiverCommand() {
            super("unregisterSmsReceiver", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(PrivatePasswordResetView mViewInterface) {
            mViewInterface.unregisterSmsReceiver();
        }
    }

    /**
     * Apply state: setPassword
     */
    public class SetPasswordCommand extends ViewCommand<PrivatePasswordResetView> {

        /**
         * Several setPassword calls each add their own command, so a replay applies them in turn
         * and the last value ends up in the field.
         */
        SetPasswordCommand(String password) {
            super("setPassword", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.password = password;
        }

        public final String password;

        @Override
        public void apply(PrivatePasswordResetView mViewInterface) {
            mViewInterface.setPassword(password);
        }
    }

    /**
     * Apply state: registerSmsReceiver
     */
    public class RegisterSmsReceiverCommand extends ViewCommand<PrivatePasswordResetView> {

        /**
         * Each registerSmsReceiver call adds one command, and replay calls the view's
         * registerSmsReceiver once for each recorded call.
         */
        RegisterSmsReceiverCommand() {
            super("registerSmsReceiver", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(PrivatePasswordResetView mViewInterface) {
            mViewInterface.registerSmsReceiver();
        }
    }

    /**
     * Apply state: requestSmsPermission
     */
    public class RequestSmsPermissionCommand extends ViewCommand<PrivatePasswordResetView> {

        /**
         * Replaying this asks the attaching view to request SMS permission.
         */
        RequestSmsPermissionCommand() {
            super("requestSmsPermission", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(PrivatePasswordResetView mViewInterface) {
            mViewInterface.requestSmsPermission();
        }
    }

    /**
     * Apply state: openPickupScreen
     */
    public class OpenPickupScreenCommand extends ViewCommand<PrivatePasswordResetView> {

        /**
         * Replay runs the view's openPickupScreen, which in the fragment starts the pickup
         * activity.
         */
        OpenPickupScreenCommand() {
            super("openPickupScreen", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(PrivatePasswordResetView mViewInterface) {
            mViewInterface.openPickupScreen();
        }
    }

    /**
     * Apply state: showKeyboard
     */
    public class ShowKeyboardCommand extends ViewCommand<PrivatePasswordResetView> {

        /**
         * Carries no data; replay just calls showKeyboard on the view.
         */
        ShowKeyboardCommand() {
            super("showKeyboard", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(PrivatePasswordResetView mViewInterface) {
            mViewInterface.showKeyboard();
        }
    }

    /**
     * Apply state: showProgress
     */
    public class ShowProgressCommand extends ViewCommand<PrivatePasswordResetView> {

        /**
         * Paired with HideProgressCommand. Both are appended, so whichever comes later in the
         * queue decides the state after replay.
         */
        ShowProgressCommand() {
            super("showProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(PrivatePasswordResetView mViewInterface) {
            mViewInterface.showProgress();
        }
    }

    /**
     * Apply state: hideProgress
     */
    public class HideProgressCommand extends ViewCommand<PrivatePasswordResetView> {

        /**
         * Appended the same way as showProgress, which lets a replay end with progress hidden.
         */
        HideProgressCommand() {
            super("hideProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(PrivatePasswordResetView mViewInterface) {
            mViewInterface.hideProgress();
        }
    }
}
