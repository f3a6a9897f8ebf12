/*
 * Stands in front of every attached ProfileBrowserView2. Each interface call is wrapped in a
 * ViewCommand, recorded in the command queue, then forwarded to all currently attached views. The
 * command is recorded before the attached-view check, so a call made while no view is attached is
 * still kept in the queue for a later replay. Every command uses AddToEndStrategy, so repeated
 * calls pile up in order rather than replacing one another. Each inner command class carries a tag
 * equal to the method it replays and calls that method again in apply.
 */
package com.valmelia.booking.lib.ui.activities.profile.browser;

import com.valmelia.booking.lib.exception.BookingException;

import java.util.Set;

public class ProfileBrowserViewState2 extends com.arellomobile.mvp.viewstate.MvpViewState<ProfileBrowserView2> implements ProfileBrowserView2 {

    @Override
    public void openPasswordConfirmation() {
        OpenPasswordConfirmationCommand command2 = new OpenPasswordConfirmationCommand();
        // beforeApply runs first so the command enters the queue even when no view is attached at
        // this moment.
        mViewCommands.beforeApply(command2);

        Set<ProfileBrowserView2> views = mViews;
        // With no attached views the method returns here: the command is already recorded, but
        // afterApply is skipped.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        // Forward to every attached view, so with several views each one receives the call.
        for (ProfileBrowserView2 view : views) {
            view.openPasswordConfirmation();
        }

        // afterApply gives the strategy its post-delivery hook, and it is reached only when at
        // least one view got the command.
        mViewCommands.afterApply(command2);
    }

    /**
     * Queue entry for openPasswordConfirmation. The tag and strategy class are fixed in the
     * constructor, and apply is what the queue calls when it restores state to a view.
     */
    public class OpenPasswordConfirmationCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileBrowserView2> {
        OpenPasswordConfirmationCommand() {
            super("openPasswordConfirmation", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        public void apply(ProfileBrowserView2 view) {
            view.openPasswordConfirmation();
        }
    }

    @Override
    public void openProfileEditor() {
        // Same record-then-forward sequence, here for opening the profile editor.
        OpenProfileEditorCommand command2 = new OpenProfileEditorCommand();
        mViewCommands.beforeApply(command2);

        Set<ProfileBrowserView2> views = mViews;
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView2 view : views) {
            view.openProfileEditor();
        }

        mViewCommands.afterApply(command2);
    }

    public class OpenProfileEditorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileBrowserView2> {
        OpenProfileEditorCommand() {
            super("openProfileEditor", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        public void apply(ProfileBrowserView2 view) {
            view.openProfileEditor();
        }
    }

    @Override
    public void refreshInfo() {
        RefreshInfoCommand command2 = new RefreshInfoCommand();
        mViewCommands.beforeApply(command2);

        Set<ProfileBrowserView2> views = mViews;
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView2 view : views) {
            view.refreshInfo();
        }

        mViewCommands.afterApply(command2);
    }

    public class RefreshInfoCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileBrowserView2> {
        RefreshInfoCommand() {
            super("refreshInfo", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        public void apply(ProfileBrowserView2 view) {
            view.refreshInfo();
        }
    }

    @Override
    public void showDeleteAccount() {
        ShowDeleteAccountCommand command2 = new ShowDeleteAccountCommand();
        mViewCommands.beforeApply(command2);

        Set<ProfileBrowserView2> views = mViews;
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView2 view : views) {
            view.showDeleteAccount();
        }

        mViewCommands.afterApply(command2);
    }

    public class ShowDeleteAccountCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileBrowserView2> {
        ShowDeleteAccountCommand() {
            super("showDeleteAccount", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        public void apply(ProfileBrowserView2 view) {
            view.showDeleteAccount();
        }
    }

    @Override
    public void finish() {
        // Because finish is kept with AddToEndStrategy, a replay to a view that attaches after
        // this call delivers finish again.
        FinishCommand command2 = new FinishCommand();
        mViewCommands.beforeApply(command2);

        Set<ProfileBrowserView2> views = mViews;
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView2 view : views) {
            view.finish();
        }

        mViewCommands.afterApply(command2);
    }

    public class FinishCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileBrowserView2> {
        FinishCommand() {
            super("finish", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        public void apply(ProfileBrowserView2 view) {
            view.finish();
        }
    }

    /**
     * showProgress and hideProgress are both appended, so a replay runs them in their original
     * order and ends in whichever state was called last.
     */
    @Override
    public void hideProgress() {
        HideProgressCommand command2 = new HideProgressCommand();
        mViewCommands.beforeApply(command2);

        Set<ProfileBrowserView2> views = mViews;
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView2 view : views) {
            view.hideProgress();
        }

        mViewCommands.afterApply(command2);
    }

    public class HideProgressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileBrowserView2> {
        HideProgressCommand() {
            super("hideProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        public void apply(ProfileBrowserView2 view) {
            view.hideProgress();
        }
    }

    @Override
    public void onLogout() {
        LogoutCommand command2 = new LogoutCommand();
        mViewCommands.beforeApply(command2);

        Set<ProfileBrowserView2> views = mViews;
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView2 view : views) {
            view.onLogout();
        }

        mViewCommands.afterApply(command2);
    }

    /**
     * The class name differs from the method, but the tag is onLogout and apply calls onLogout.
     */
    public class LogoutCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileBrowserView2> {
        LogoutCommand() {
            super("onLogout", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        public void apply(ProfileBrowserView2 view) {
            view.onLogout();
        }
    }

    @Override
    public void openOptionsMenu() {
        OpenOptionsMenuCommand command2 = new OpenOptionsMenuCommand();
        mViewCommands.beforeApply(command2);

        Set<ProfileBrowserView2> views = mViews;
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView2 view : views) {
            view.openOptionsMenu();
        }

        mViewCommands.afterApply(command2);
    }

    public class OpenOptionsMenuCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileBrowserView2> {
        OpenOptionsMenuCommand() {
            super("openOptionsMenu", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        public void apply(ProfileBrowserView2 view) {
            view.openOptionsMenu();
        }
    }

    @Override
    public void showError(BookingException exception) {
        // The exception is captured in the command, so a replay passes the same error object to
        // the view.
        ShowErrorCommand command2 = new ShowErrorCommand(exception);
        mViewCommands.beforeApply(command2);

        Set<ProfileBrowserView2> views = mViews;
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView2 view : views) {
            view.showError(exception);
        }

        mViewCommands.afterApply(command2);
    }

    public class ShowErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileBrowserView2> {
        /**
         * Kept so the queued command can hand the exact exception to views attached later.
         */
        public final BookingException exception;

        ShowErrorCommand(BookingException exception) {
            super("showError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.exception = exception;
        }

        public void apply(ProfileBrowserView2 view) {
            view.showError(exception);
        }
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command2 = new ShowProgressCommand();
        mViewCommands.beforeApply(command2);

        Set<ProfileBrowserView2> views = mViews;
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView2 view : views) {
            view.showProgress();
        }

        mViewCommands.afterApply(command2);
    }

    public class ShowProgressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileBrowserView2> {
        ShowProgressCommand() {
            super("showProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        public void apply(ProfileBrowserView2 view) {
            view.showProgress();
        }
    }
}
