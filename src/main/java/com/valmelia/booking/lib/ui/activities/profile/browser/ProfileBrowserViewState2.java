package com.valmelia.booking.lib.ui.activities.profile.browser;

import com.valmelia.booking.lib.exception.BookingException;

import java.util.Set;

/**
 * Each view method records a command, forwards the call to every attached view, then hands the
 * command back; the commands let a view that attaches later receive calls it missed.
 */
public class ProfileBrowserViewState2 extends d.a.a.l.a<ProfileBrowserView2> implements ProfileBrowserView2 {

    @Override
    public void openPasswordConfirmation() {
        OpenPasswordConfirmationCommand command2 = new OpenPasswordConfirmationCommand();
        // The command is recorded before checking for views, so it is kept even when no view is
        // attached and the method returns early.
        mViewCommands.b(command2);

        Set<ProfileBrowserView2> views = mViews;
        // With no attached view, the method returns after recording the command, so
        // mViewCommands.a is never reached for it.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView2 view : views) {
            view.openPasswordConfirmation();
        }

        // Runs only after at least one view has received the call; the recorded command is passed
        // back here once delivery is done.
        mViewCommands.a(command2);
    }

    /**
     * Replays openPasswordConfirmation on a view; the name string and strategy class passed to
     * super describe this command to the recording queue.
     */
    public class OpenPasswordConfirmationCommand extends d.a.a.l.b_2<ProfileBrowserView2> {
        OpenPasswordConfirmationCommand() {
            super("openPasswordConfirmation", d.a.a.l.d.b_2.class);
        }

        public void apply(ProfileBrowserView2 view) {
            view.openPasswordConfirmation();
        }
    }

    @Override
    public void openProfileEditor() {
        OpenProfileEditorCommand command2 = new OpenProfileEditorCommand();
        mViewCommands.b(command2);

        Set<ProfileBrowserView2> views = mViews;
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView2 view : views) {
            view.openProfileEditor();
        }

        mViewCommands.a(command2);
    }

    public class OpenProfileEditorCommand extends d.a.a.l.b_2<ProfileBrowserView2> {
        OpenProfileEditorCommand() {
            super("openProfileEditor", d.a.a.l.d.b_2.class);
        }

        public void apply(ProfileBrowserView2 view) {
            view.openProfileEditor();
        }
    }

    @Override
    public void refreshInfo() {
        RefreshInfoCommand command2 = new RefreshInfoCommand();
        mViewCommands.b(command2);

        Set<ProfileBrowserView2> views = mViews;
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView2 view : views) {
            view.refreshInfo();
        }

        mViewCommands.a(command2);
    }

    public class RefreshInfoCommand extends d.a.a.l.b_2<ProfileBrowserView2> {
        RefreshInfoCommand() {
            super("refreshInfo", d.a.a.l.d.b_2.class);
        }

        public void apply(ProfileBrowserView2 view) {
            view.refreshInfo();
        }
    }

    @Override
    public void showDeleteAccount() {
        ShowDeleteAccountCommand command2 = new ShowDeleteAccountCommand();
        mViewCommands.b(command2);

        Set<ProfileBrowserView2> views = mViews;
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView2 view : views) {
            view.showDeleteAccount();
        }

        mViewCommands.a(command2);
    }

    public class ShowDeleteAccountCommand extends d.a.a.l.b_2<ProfileBrowserView2> {
        ShowDeleteAccountCommand() {
            super("showDeleteAccount", d.a.a.l.d.b_2.class);
        }

        public void apply(ProfileBrowserView2 view) {
            view.showDeleteAccount();
        }
    }

    @Override
    public void finish() {
        FinishCommand command2 = new FinishCommand();
        mViewCommands.b(command2);

        Set<ProfileBrowserView2> views = mViews;
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView2 view : views) {
            view.finish();
        }

        mViewCommands.a(command2);
    }

    public class FinishCommand extends d.a.a.l.b_2<ProfileBrowserView2> {
        FinishCommand() {
            super("finish", d.a.a.l.d.b_2.class);
        }

        public void apply(ProfileBrowserView2 view) {
            view.finish();
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command2 = new HideProgressCommand();
        mViewCommands.b(command2);

        Set<ProfileBrowserView2> views = mViews;
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView2 view : views) {
            view.hideProgress();
        }

        mViewCommands.a(command2);
    }

    public class HideProgressCommand extends d.a.a.l.b_2<ProfileBrowserView2> {
        HideProgressCommand() {
            super("hideProgress", d.a.a.l.d.b_2.class);
        }

        public void apply(ProfileBrowserView2 view) {
            view.hideProgress();
        }
    }

    @Override
    public void onLogout() {
        LogoutCommand command2 = new LogoutCommand();
        mViewCommands.b(command2);

        Set<ProfileBrowserView2> views = mViews;
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView2 view : views) {
            view.onLogout();
        }

        mViewCommands.a(command2);
    }

    public class LogoutCommand extends d.a.a.l.b_2<ProfileBrowserView2> {
        LogoutCommand() {
            super("onLogout", d.a.a.l.d.b_2.class);
        }

        public void apply(ProfileBrowserView2 view) {
            view.onLogout();
        }
    }

    @Override
    public void openOptionsMenu() {
        OpenOptionsMenuCommand command2 = new OpenOptionsMenuCommand();
        mViewCommands.b(command2);

        Set<ProfileBrowserView2> views = mViews;
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView2 view : views) {
            view.openOptionsMenu();
        }

        mViewCommands.a(command2);
    }

    public class OpenOptionsMenuCommand extends d.a.a.l.b_2<ProfileBrowserView2> {
        OpenOptionsMenuCommand() {
            super("openOptionsMenu", d.a.a.l.d.b_2.class);
        }

        public void apply(ProfileBrowserView2 view) {
            view.openOptionsMenu();
        }
    }

    @Override
    public void showError(BookingException exception) {
        ShowErrorCommand command2 = new ShowErrorCommand(exception);
        // The exception is stored in the command, so a replay delivers the same instance that was
        // passed in.
        mViewCommands.b(command2);

        Set<ProfileBrowserView2> views = mViews;
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView2 view : views) {
            view.showError(exception);
        }

        mViewCommands.a(command2);
    }

    /**
     * The only command carrying a payload; the exception is final and shared by every view the
     * command is applied to.
     */
    public class ShowErrorCommand extends d.a.a.l.b_2<ProfileBrowserView2> {
        public final BookingException exception;

        ShowErrorCommand(BookingException exception) {
            super("showError", d.a.a.l.d.b_2.class);
            this.exception = exception;
        }

        public void apply(ProfileBrowserView2 view) {
            view.showError(exception);
        }
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command2 = new ShowProgressCommand();
        mViewCommands.b(command2);

        Set<ProfileBrowserView2> views = mViews;
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView2 view : views) {
            view.showProgress();
        }

        mViewCommands.a(command2);
    }

    public class ShowProgressCommand extends d.a.a.l.b_2<ProfileBrowserView2> {
        ShowProgressCommand() {
            super("showProgress", d.a.a.l.d.b_2.class);
        }

        public void apply(ProfileBrowserView2 view) {
            view.showProgress();
        }
    }
}
