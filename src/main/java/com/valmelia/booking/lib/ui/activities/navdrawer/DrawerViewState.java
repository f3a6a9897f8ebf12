/*
 * View state that stands between DrawerPresenter and its attached views. Each method wraps its
 * call in a command, records it with mViewCommands.beforeApply, forwards it to every attached
 * view, then calls afterApply. When no view is attached, the method returns right after recording.
 * The command then waits to be replayed on attach under its strategy, and afterApply, which lets
 * one-shot commands drop out, does not run. AddToEndStrategy commands stay queued and replay on
 * each attach. OneExecutionStateStrategy commands reach a view only once.
 */
package com.valmelia.booking.lib.ui.activities.navdrawer;

import com.valmelia.booking.lib.exception.BookingException;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

public class DrawerViewState extends MvpViewState<DrawerView> implements DrawerView {

    @Override
    public void showSelectAccountType() {
        ShowSelectAccountTypeCommand command = new ShowSelectAccountTypeCommand();
        mViewCommands.beforeApply(command);

        // Returning here skips afterApply, so the recorded command stays pending until a view
        // attaches.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (DrawerView view : mViews) {
            view.showSelectAccountType();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showFooter(String text, boolean privateProfile) {
        ShowFooterCommand command = new ShowFooterCommand(text, privateProfile);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (DrawerView view : mViews) {
            view.showFooter(text, privateProfile);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showAddAccountDialog(boolean privateProfile) {
        ShowAddAccountDialogCommand command = new ShowAddAccountDialogCommand(privateProfile);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (DrawerView view : mViews) {
            view.showAddAccountDialog(privateProfile);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void accountSwitched() {
        AccountSwitchedCommand command = new AccountSwitchedCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (DrawerView view : mViews) {
            view.accountSwitched();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showLoginScreen(boolean fromAccountSwitch) {
        ShowLoginScreenCommand command = new ShowLoginScreenCommand(fromAccountSwitch);
        // Login navigation is also recorded; a view attached later receives it once if it was
        // missed.
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (DrawerView view : mViews) {
            view.showLoginScreen(fromAccountSwitch);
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

        for (DrawerView view : mViews) {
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

        for (DrawerView view : mViews) {
            view.hideProgress();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showError(BookingException e) {
        ShowErrorCommand command = new ShowErrorCommand(e);
        // The exception is kept in the command, so a view that attaches later still receives it on
        // replay.
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (DrawerView view : mViews) {
            view.showError(e);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Most commands here use the same AddToEndStrategy class, and each is named after its method.
     */
    public class ShowSelectAccountTypeCommand extends ViewCommand<DrawerView> {
        ShowSelectAccountTypeCommand() {
            super("showSelectAccountType", AddToEndStrategy.class);
        }

        @Override
        public void apply(DrawerView mvpView) {
            mvpView.showSelectAccountType();
        }
    }

    /**
     * Keeps the footer text and profile flag so the same footer can be rebuilt on replay.
     */
    public class ShowFooterCommand extends ViewCommand<DrawerView> {

        public final String footerText;
        public final boolean privateProfile;

        ShowFooterCommand(String text, boolean privateProfile) {
            super("showFooter", AddToEndStrategy.class);
            this.footerText = text;
            this.privateProfile = privateProfile;
        }

        @Override
        public void apply(DrawerView mvpView) {
            mvpView.showFooter(footerText, privateProfile);
        }
    }

    /**
     * Keeps the profile flag so the add-account screen opens with the same type on replay.
     */
    public class ShowAddAccountDialogCommand extends ViewCommand<DrawerView> {

        public final boolean privateProfile;

        ShowAddAccountDialogCommand(boolean privateProfile) {
            super("showAddAccountDialog", AddToEndStrategy.class);
            this.privateProfile = privateProfile;
        }

        @Override
        public void apply(DrawerView mvpView) {
            mvpView.showAddAccountDialog(privateProfile);
        }
    }

    /**
     * One-shot, so a reattached view does not refresh its footer again for an old switch.
     */
    public class AccountSwitchedCommand extends ViewCommand<DrawerView> {
        AccountSwitchedCommand() {
            super("accountSwitched", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(DrawerView mvpView) {
            mvpView.accountSwitched();
        }
    }

    public class ShowLoginScreenCommand extends ViewCommand<DrawerView> {

        public final boolean fromAccountSwitch;

        ShowLoginScreenCommand(boolean fromAccountSwitch) {
            super("showLoginScreen", OneExecutionStateStrategy.class);
            this.fromAccountSwitch = fromAccountSwitch;
        }

        @Override
        public void apply(DrawerView mvpView) {
            mvpView.showLoginScreen(fromAccountSwitch);
        }
    }

    /**
     * Both progress commands are queued to the end, so a view that attaches after a finished
     * switch replays showProgress and then hideProgress, and ends with no dialog.
     */
    public class ShowProgressCommand extends ViewCommand<DrawerView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(DrawerView mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<DrawerView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(DrawerView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<DrawerView> {

        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            super("showError", AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(DrawerView mvpView) {
            mvpView.showError(error);
        }
    }
}
