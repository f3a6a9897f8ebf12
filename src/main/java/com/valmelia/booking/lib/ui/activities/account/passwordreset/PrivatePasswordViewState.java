package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.valmelia.booking.lib.exception.BookingException;

import d.a.a.l.a;
import d.a.a.l.b_2;

/**
 * Records each view call as a command so views that attach later receive it, then forwards the
 * call to the views attached now.
 */
public class PrivatePasswordViewState extends a<PrivatePasswordResetView> implements PrivatePasswordResetView {

    @Override
    public void unregisterSmsReceiver() {
        UnregisterSmsReceiverCommand viewCommand = new UnregisterSmsReceiverCommand();
        // The command is queued before the check, so with no views attached it stays queued and is
        // replayed on attach.
        mViewCommands.b(viewCommand);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PrivatePasswordResetView view : mViews) {
            view.unregisterSmsReceiver();
        }

        // Once delivered to live views, the command is handed to the queue's after-apply step;
        // what it keeps from then on depends on the queue's strategy.
        mViewCommands.a(viewCommand);
    }

    @Override
    public void setPassword(String password) {
        // The password is captured in the command so the same value is replayed.
        SetPasswordCommand viewCommand = new SetPasswordCommand(password);
        mViewCommands.b(viewCommand);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PrivatePasswordResetView view : mViews) {
            view.setPassword(password);
        }

        mViewCommands.a(viewCommand);
    }

    @Override
    public void registerSmsReceiver() {
        RegisterSmsReceiverCommand viewCommand = new RegisterSmsReceiverCommand();
        mViewCommands.b(viewCommand);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PrivatePasswordResetView view : mViews) {
            view.registerSmsReceiver();
        }

        mViewCommands.a(viewCommand);
    }

    @Override
    public void requestSmsPermission() {
        RequestSmsPermissionCommand viewCommand = new RequestSmsPermissionCommand();
        mViewCommands.b(viewCommand);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PrivatePasswordResetView view : mViews) {
            view.requestSmsPermission();
        }

        mViewCommands.a(viewCommand);
    }

    @Override
    public void openPickupScreen() {
        OpenPickupScreenCommand viewCommand = new OpenPickupScreenCommand();
        mViewCommands.b(viewCommand);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PrivatePasswordResetView view : mViews) {
            view.openPickupScreen();
        }

        mViewCommands.a(viewCommand);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand viewCommand = new HideProgressCommand();
        mViewCommands.b(viewCommand);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PrivatePasswordResetView view : mViews) {
            view.hideProgress();
        }

        mViewCommands.a(viewCommand);
    }

    @Override
    public void showError(BookingException exception) {
        // The exception is captured in the command and replayed unchanged to views that attach
        // later.
        ShowErrorCommand viewCommand = new ShowErrorCommand(exception);
        mViewCommands.b(viewCommand);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PrivatePasswordResetView view : mViews) {
            view.showError(exception);
        }

        mViewCommands.a(viewCommand);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand viewCommand = new ShowProgressCommand();
        mViewCommands.b(viewCommand);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PrivatePasswordResetView view : mViews) {
            view.showProgress();
        }

        mViewCommands.a(viewCommand);
    }

    @Override
    public void showKeyboard() {
        ShowKeyboardCommand viewCommand = new ShowKeyboardCommand();
        mViewCommands.b(viewCommand);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PrivatePasswordResetView view : mViews) {
            view.showKeyboard();
        }

        mViewCommands.a(viewCommand);
    }

    /**
     * Apply state: showError
     */
    public class ShowErrorCommand extends b_2<PrivatePasswordResetView> {

        ShowErrorCommand(BookingException exception) {
            // All commands share one strategy class, and which of them get replayed is decided by
            // that strategy.
            super("showError", d.a.a.l.d.b_2.class);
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
    public class UnregisterSmsReceiverCommand extends b_2<PrivatePasswordResetView> {

        UnregisterSmsReceiverCommand() {
            super("unregisterSmsReceiver", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(PrivatePasswordResetView mViewInterface) {
            mViewInterface.unregisterSmsReceiver();
        }
    }

    /**
     * Apply state: setPassword
     */
    public class SetPasswordCommand extends b_2<PrivatePasswordResetView> {

        SetPasswordCommand(String password) {
            super("setPassword", d.a.a.l.d.b_2.class);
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
    public class RegisterSmsReceiverCommand extends b_2<PrivatePasswordResetView> {

        RegisterSmsReceiverCommand() {
            super("registerSmsReceiver", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(PrivatePasswordResetView mViewInterface) {
            mViewInterface.registerSmsReceiver();
        }
    }

    /**
     * Apply state: requestSmsPermission
     */
    public class RequestSmsPermissionCommand extends b_2<PrivatePasswordResetView> {

        RequestSmsPermissionCommand() {
            super("requestSmsPermission", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(PrivatePasswordResetView mViewInterface) {
            mViewInterface.requestSmsPermission();
        }
    }

    /**
     * Apply state: openPickupScreen
     */
    public class OpenPickupScreenCommand extends b_2<PrivatePasswordResetView> {

        OpenPickupScreenCommand() {
            super("openPickupScreen", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(PrivatePasswordResetView mViewInterface) {
            mViewInterface.openPickupScreen();
        }
    }

    /**
     * Apply state: showKeyboard
     */
    public class ShowKeyboardCommand extends b_2<PrivatePasswordResetView> {

        ShowKeyboardCommand() {
            super("showKeyboard", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(PrivatePasswordResetView mViewInterface) {
            mViewInterface.showKeyboard();
        }
    }

    /**
     * Apply state: showProgress
     */
    public class ShowProgressCommand extends b_2<PrivatePasswordResetView> {

        ShowProgressCommand() {
            super("showProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(PrivatePasswordResetView mViewInterface) {
            mViewInterface.showProgress();
        }
    }

    /**
     * Apply state: hideProgress
     */
    public class HideProgressCommand extends b_2<PrivatePasswordResetView> {

        HideProgressCommand() {
            super("hideProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(PrivatePasswordResetView mViewInterface) {
            mViewInterface.hideProgress();
        }
    }
}
