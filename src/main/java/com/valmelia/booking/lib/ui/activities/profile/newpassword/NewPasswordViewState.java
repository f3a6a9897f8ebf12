package com.valmelia.booking.lib.ui.activities.profile.newpassword;

import com.valmelia.booking.lib.exception.BookingException;

/**
 * Records each view command before sending it to attached views, so a view that attaches later
 * gets the same commands replayed.
 */
public class NewPasswordViewState extends d.a.a.l.a<NewPasswordView> implements NewPasswordView {

    @Override
    public void showPasswordSameError() {
        ShowPasswordSameErrorCommand command = new ShowPasswordSameErrorCommand();
        // The command is stored before the null or empty check, so it is kept for replay even when
        // no view is attached yet.
        mViewCommands.b(command);

        // With no attached view the call stops here; the stored command is applied once a view
        // attaches.
        if (mViews == null || mViews.isEmpty()) return;

        for (NewPasswordView view : mViews) {
            view.showPasswordSameError();
        }

        // Runs only after live views have received the call, giving the strategy a chance to drop
        // or keep the command.
        mViewCommands.a(command);
    }

    @Override
    public void onPasswordChanged() {
        PasswordChangedCommand command = new PasswordChangedCommand();
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) return;

        for (NewPasswordView view : mViews) {
            view.onPasswordChanged();
        }

        mViewCommands.a(command);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) return;

        for (NewPasswordView view : mViews) {
            view.hideProgress();
        }

        mViewCommands.a(command);
    }

    @Override
    public void showError(BookingException exception) {
        ShowErrorCommand command = new ShowErrorCommand(exception);
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) return;

        for (NewPasswordView view : mViews) {
            view.showError(exception);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) return;

        for (NewPasswordView view : mViews) {
            view.showProgress();
        }

        mViewCommands.a(command);
    }

    public class ShowPasswordSameErrorCommand extends d.a.a.l.b_2<NewPasswordView> {

        ShowPasswordSameErrorCommand() {
            super("showPasswordTheSameError", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(NewPasswordView mvpView) {
            mvpView.showPasswordSameError();
        }
    }

    public class PasswordChangedCommand extends d.a.a.l.b_2<NewPasswordView> {

        PasswordChangedCommand() {
            super("onPasswordChanged", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(NewPasswordView mvpView) {
            mvpView.onPasswordChanged();
        }
    }

    public class HideProgressCommand extends d.a.a.l.b_2<NewPasswordView> {

        HideProgressCommand() {
            super("hideProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(NewPasswordView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowErrorCommand extends d.a.a.l.b_2<NewPasswordView> {

        public final BookingException exception;

        ShowErrorCommand(BookingException exception) {
            super("showError", d.a.a.l.d.b_2.class);
            this.exception = exception;
        }

        @Override
        public void apply(NewPasswordView mvpView) {
            mvpView.showError(exception);
        }
    }

    public class ShowProgressCommand extends d.a.a.l.b_2<NewPasswordView> {

        ShowProgressCommand() {
            super("showProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(NewPasswordView mvpView) {
            mvpView.showProgress();
        }
    }
}
